/*
 * Lets the user pull pay days from the server into the local PayDayBDD store, push locally pending
 * pay days back up, or wipe the local table, each from its own button. A download stores every
 * received record with flag 1, then sends the received COLIDs back through a verify call. An
 * upload sends the XML built by SyncXMLWriter and, on ErrorCode "000", sets flag 1 only on rows
 * that were at flag 0 when the button was tapped. Every request carries the account id and token
 * from DataSyncSharedPrefrences plus Build.SERIAL.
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
import com.pack.myshiftwork.Entities.PayDayEnt;
import com.pack.myshiftwork.PayDay;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The button handlers share service and dataSyncSharedPrefrences; both are set in onCreate and
 * read only when a button is tapped.
 */
public class SyncScreenPayDay extends AppCompatActivity {
    long i = 0;
    ApiInterface service;
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    private AlarmManager manager;
    private PendingIntent pendingIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);
        service = ApiClient.getClient().create(ApiInterface.class);
        // These calls only register click listeners, so dataSyncSharedPrefrences being assigned
        // just below is fine: the handlers read it on tap, after onCreate has returned.
        CallPayDaySync();
        CallPayDayUpload();
        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(SyncScreenPayDay.this);
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every local pay day whatever its flag, including rows at flag 0 that
                // have not been uploaded yet.
                PayDayBDD shiftpatternBdd = new PayDayBDD(SyncScreenPayDay.this);
                shiftpatternBdd.open();
                shiftpatternBdd.deleteAll();
                shiftpatternBdd.close();
                Toast.makeText(SyncScreenPayDay.this, "Records Deleted Successfully",
                        Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Wires the upload button: snapshot the pending ids, post the XML, then on ErrorCode "000"
     * flag the snapshot rows as synced.
     */
    private void CallPayDayUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter xmlWriter = new SyncXMLWriter();
                PayDayBDD pendingBdd = new PayDayBDD(SyncScreenPayDay.this);
                pendingBdd.open();
                // Taken before the request is sent, so a row that reaches flag 0 while the call is
                // in flight is not marked synced. For example, if ids 3 and 5 are pending at tap
                // time and 7 is added before the reply, only 3 and 5 move to flag 1.
                final List<String> pendingIds = new ArrayList<>();
                for (PayDay pending : pendingBdd.getPatternViaFlagComplete(0)) {
                    pendingIds.add(String.valueOf(pending.getId()));
                }
                pendingBdd.close();
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                // The XML body is built from the database by SyncXMLWriter at tap time, separately
                // from the pendingIds query above.
                Call<JsonElement> data = service.dataSyncUploadPayDay(
                        dataSyncSharedPrefrences.getAccountId(),
                        dataSyncSharedPrefrences.getToken(),
                        Build.SERIAL,
                        xmlWriter.PayDayDataXMLWriter(SyncScreenPayDay.this),
                        "json");
                data.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit leaves body() null for non-2xx replies, so the toast shows only
                        // the HTTP status, for example "Error 500".
                        if (response.body() == null) {
                            Toast.makeText(SyncScreenPayDay.this, "Error " + response.code(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // A JSON null ErrorCode becomes "", which fails the "000" test and falls
                        // into the error toast.
                        String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                        String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            // Mark the pay days that were pending when this upload started as synced
                            PayDayBDD payDayBDD = new PayDayBDD(SyncScreenPayDay.this);
                            payDayBDD.open();
                            // Rows are reloaded rather than reused from the snapshot so the update
                            // writes their current values; any row that has left flag 0 since the
                            // tap is simply not returned.
                            List<PayDay> _PayDays = payDayBDD.getPatternViaFlagComplete(0);
                            for (int i = 0; i < _PayDays.size(); i++) {
                                if (!pendingIds.contains(String.valueOf(_PayDays.get(i).getId()))) {
                                    continue;
                                }
                                _PayDays.get(i).setFlag(1);
                                payDayBDD.updatePayDay(_PayDays.get(i).getId(), _PayDays.get(i));
                            }
                            payDayBDD.close();
                            // The message depends on the snapshot size: zero pending ids at tap
                            // time gives "Up to date" even though the upload request was still
                            // sent.
                            if (pendingIds.size() == 0) {
                                Toast.makeText(SyncScreenPayDay.this, "Records Are Up to date",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncScreenPayDay.this,
                                        "Records Sync Succesfuly",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncScreenPayDay.this, ErrorCode + " : " + ErrorDescription,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Shows a fixed text; the throwable's message is not displayed here.
                        Toast.makeText(SyncScreenPayDay.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Reports the downloaded COLIDs back to the server as XML; called only from
     * saveShiftPayDayData, after the local inserts have finished.
     */
    private void CallPayDayVerify(List<String> idInsertedList) {
        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
        SyncXMLWriter xmlWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyPayDay(
                dataSyncSharedPrefrences.getAccountId(),
                dataSyncSharedPrefrences.getToken(),
                Build.SERIAL,
                xmlWriter.PayDayPatternCOLIDXMLWriter(idInsertedList),
                "json");
        data.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("dataSyncVerifyPattern", "");

                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();
                // "000" is the only ErrorCode treated as success; any other code shows only the
                // description.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncScreenPayDay.this, "Records Verified Successfully",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(SyncScreenPayDay.this, ErrorDescription,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {

                Toast.makeText(SyncScreenPayDay.this, "onFailure in dataSyncVerifyPattern : " + throwable.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the download button: fetch all server pay days and, if the reply has data, store them
     * and trigger verification.
     */
    private void CallPayDaySync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<PayDayEnt> data = service.dataSyncGetPayDay(
                        dataSyncSharedPrefrences.getAccountId(),
                        dataSyncSharedPrefrences.getToken(),
                        Build.SERIAL, "json");
                data.enqueue(new retrofit2.Callback<PayDayEnt>() {
                    @Override
                    public void onResponse(Call<PayDayEnt> call, Response<PayDayEnt> response) {

                        if (response.body() == null) {
                            Toast.makeText(SyncScreenPayDay.this, "Error " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first record's COLID is checked; if it is non-null the whole
                        // list is saved, and if it is null nothing is stored or verified.
                        if (response.body().getData().size() > 0) {
                            if (response.body().getData().get(0).getCOLID() != null) {
                                saveShiftPayDayData(SyncScreenPayDay.this, response.body());
                            } else {
                                Toast.makeText(SyncScreenPayDay.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncScreenPayDay.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayDayEnt> call, Throwable t) {
                        Toast.makeText(SyncScreenPayDay.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Inserts each received record and collects its COLID, so the verify list has one entry per
     * received record whether or not the insert succeeded.
     */
    public void saveShiftPayDayData(Context context, PayDayEnt shiftPatternEnt) {
        PayDayBDD payDayBDD = new PayDayBDD(context);
        payDayBDD.open();
        List<String> idInsertedList = new ArrayList<>();
        for (PayDayEnt.Datum shiftPattern : shiftPatternEnt.getData()) {
            try {
                // Flag 1 is set before inserting so downloaded rows are not picked up by the
                // flag-0 query and uploaded straight back.
                shiftPattern.setFlag(1);
                payDayBDD.insertPayDayUsingPayDayEnt(shiftPattern);
                // Added only after a successful insert; a failure other than
                // SQLiteConstraintException propagates and skips the verify call.
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Already stored locally; still report it as received
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            }
        }
        // The store is closed before verification starts, since the verify call does not touch the
        // database.
        payDayBDD.close();
        CallPayDayVerify(idInsertedList);
    }


}
