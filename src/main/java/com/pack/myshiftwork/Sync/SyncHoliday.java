/*
 * Drives a screen that syncs holiday records between the local database and a remote service, with
 * buttons to download, upload, clear and print. Download stores each returned holiday with flag 1
 * and then posts the stored COLIDs to a verify endpoint. Upload posts XML built from local
 * holidays, and once the server answers "000" it moves every local row still at flag 0 to flag 1.
 * Every request goes through one Retrofit service and carries the account id, token and device
 * serial from the shared-preferences store. Results arrive asynchronously and are shown as toasts.
 */
package com.pack.myshiftwork.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.DataSyncSharedPrefrences;
import com.pack.myshiftwork.Entities.HolidayEnt;
import com.pack.myshiftwork.Holiday;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncHoliday extends AppCompatActivity {
    private AlarmManager manager;
    private PendingIntent pendingIntent;
    long i = 0;
    ApiInterface service;
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);
        // Created before listeners are attached so each handler can use the same service instance.
        service = ApiClient.getClient().create(ApiInterface.class);
        CallHistorySync();
        CallHistoryUpload();
        // Assigned after the sync and upload listeners are attached, which works because it is
        // read only once a button is clicked, after onCreate has finished.
        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);

        // Removes every local holiday row regardless of flag; the helper is opened and closed
        // inside the click.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final HolidayBDD bdd = new HolidayBDD(SyncHoliday.this);
                bdd.open();
                bdd.deleteAll();
                bdd.close();
                Toast.makeText(SyncHoliday.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Prints each row from selectAll to the log prefixed with its index, starting at 0.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final HolidayBDD bdd = new HolidayBDD(SyncHoliday.this);
                bdd.open();
                List<String> events = bdd.selectAll();

                for (int i = 0; i < events.size(); i++) {

                    Log.d("PrintALl", i + " => " + events.get(i));

                }
                bdd.close();
            }
        });
    }

    /**
     * Wires the upload button; the XML body is rebuilt on every click from the current local
     * holidays.
     */
    private void CallHistoryUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                Call<JsonElement> call = service.dataSyncUploadHoliday(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.HolidayXMLWriter(SyncHoliday.this), "json");
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        JsonElement element = response.body();
                        // A missing body or one that is not a JSON object stops here with the HTTP
                        // status, for example "Error : 404".
                        if (element == null || !element.isJsonObject()) {
                            Toast.makeText(SyncHoliday.this, "Error : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject rootOBJ = element.getAsJsonObject();
                        // A key that is absent or JSON null becomes "", and an empty code then
                        // takes the error branch.
                        String ErrorCode = (rootOBJ.get("ErrorCode") == null || rootOBJ.get("ErrorCode").isJsonNull()) ? "" : rootOBJ.get("ErrorCode").getAsString();
                        String ErrorDescription = (rootOBJ.get("ErrorDescription") == null || rootOBJ.get("ErrorDescription").isJsonNull()) ? "" : rootOBJ.get("ErrorDescription").getAsString();
                        // Only "000" is taken as success; other codes leave all local flags as
                        // they were.
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            final HolidayBDD bdd = new HolidayBDD(SyncHoliday.this);
                            bdd.open();
                            // Each flag-0 holiday is set to flag 1 and saved back under its id,
                            // cast from long to int for updateHoliday.
                            List<Holiday> calHolidays = bdd.getPatternViaFlagComplete(0);
                            for (int i = 0; i < calHolidays.size(); i++) {
                                calHolidays.get(i).setFlag(1);
                                bdd.updateHoliday((int) calHolidays.get(i).getId(), calHolidays.get(i));
                            }
                            bdd.close();
                            // The count of rows just updated decides the message: zero means every
                            // row was already at flag 1.
                            if (calHolidays.size() == 0) {
                                Toast.makeText(SyncHoliday.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncHoliday.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncHoliday.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // The toast shows the literal text shown here, not the exception's
                        // message.
                        Toast.makeText(SyncHoliday.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the COLIDs that saveHolidayData just stored; the outcome only produces a toast and
     * leaves local rows unchanged.
     */
    private void CallHistoryVerify(List<String> colIdList) {
        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> call = service.dataSyncVerifyHoliday(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.HolidayCOLIDXMLWriter(colIdList), "json");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonElement element = response.body();
                JsonObject rootOBJ = element.getAsJsonObject();
                String ErrorCode = (rootOBJ.get("ErrorCode").isJsonNull()) ? "" : rootOBJ.get("ErrorCode").getAsString();
                String ErrorDescription = (rootOBJ.get("ErrorDescription").isJsonNull()) ? "" : rootOBJ.get("ErrorDescription").getAsString();
                // A "000" code confirms the verification; anything else shows only the
                // description.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncHoliday.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncHoliday.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SyncHoliday.this, "onFailure in dataSyncVerifyPattern : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the download button; the request carries only credentials, the serial and the format.
     */
    private void CallHistorySync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                Call<HolidayEnt> call = service.dataSyncGetHoliday(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, "json");
                call.enqueue(new Callback<HolidayEnt>() {
                    @Override
                    public void onResponse(Call<HolidayEnt> call, Response<HolidayEnt> response) {
                        // A missing body, a missing data list and an empty list all lead to the
                        // same "No data to Sync" toast.
                        if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                            // Only the first item's COLID is tested: if it is null, nothing is
                            // saved, even when later items carry one.
                            if (response.body().getData().get(0).getCOLID() != null) {
                                saveHolidayData(SyncHoliday.this, response.body());
                            } else {
                                Toast.makeText(SyncHoliday.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncHoliday.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HolidayEnt> call, Throwable t) {
                        Toast.makeText(SyncHoliday.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Stores each downloaded holiday by inserting it, or by updating it when the insert hits a
     * constraint, then starts verification with every COLID it processed.
     */
    public void saveHolidayData(Context context, HolidayEnt holidayEnt) {

        HolidayBDD holidayBDD = new HolidayBDD(context);
        holidayBDD.open();
        List<String> colIdList = new ArrayList<>();
        for (HolidayEnt.Datum obj : holidayEnt.getData()) {
            try {
                // Marked flag 1 before writing, so downloaded rows count as synced and are not
                // among the flag-0 rows the upload handler updates.
                obj.setFlag(1);
                holidayBDD.insertHolidayUsingHolidayEnt(obj);
                // The catch also records the COLID, so the list holds one entry per item: four
                // items with one already stored still give four COLIDs.
                colIdList.add(String.valueOf(obj.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Row already exists locally, so update it instead
                colIdList.add(String.valueOf(obj.getCOLID()));
                holidayBDD.updateHolidayUsingHolidayEnt(obj);

            }
        }
        // Closed before verification starts, because the verify request runs asynchronously and
        // never uses this helper.
        holidayBDD.close();
        CallHistoryVerify(colIdList);
    }


}
