/*
 * Drives a screen that syncs calendar events between the local database and a remote service
 * through three buttons: download, upload, and local clear or print. Download fetches events,
 * stores each one locally with flag 1, and then sends the stored COLIDs back in a verify request.
 * Upload sends XML built from the local data, and once the server answers with code "000" it sets
 * every local row that still has flag 0 to flag 1. All requests share one Retrofit service and
 * send the account id, token and device serial taken from the shared-preferences store. Every
 * network call is asynchronous, and every result is reported with a toast.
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
import com.pack.myshiftwork.CalEvent;
import com.pack.myshiftwork.DataSyncSharedPrefrences;
import com.pack.myshiftwork.Entities.CalEventsEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncCalEvent extends AppCompatActivity {
    private AlarmManager manager;
    private PendingIntent pendingIntent;
    long i = 0;
    ApiInterface service;
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);
        // Built before any listener is attached, so every click handler finds the service ready.
        service = ApiClient.getClient().create(ApiInterface.class);
        CallShiftTypeSync();
        CallShiftTypeUpload();

        // This is assigned after the download and upload listeners are attached, which works
        // because it is only read inside click handlers and callbacks, and those run after
        // onCreate returns.
        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);

        // Deletes every local event row, whatever its flag, using a helper that is opened and
        // closed within the click.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CalEventBDD bdd = new CalEventBDD(SyncCalEvent.this);
                bdd.open();
                bdd.deleteAll();
                bdd.close();
                Toast.makeText(SyncCalEvent.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Logs each row from selectAll with its index, for example "0 => ..." for the first row,
        // and then closes the helper.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CalEventBDD bdd = new CalEventBDD(SyncCalEvent.this);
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
     * Wires the upload button; each click builds a fresh XML payload, so the request reflects the
     * local data as it stands at that moment.
     */
    private void CallShiftTypeUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                Call<JsonElement> call = service.dataSyncUploadCalEvent(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.CalEventXMLWriter(SyncCalEvent.this), "json");
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        JsonElement element = response.body();
                        // A missing body, such as one from a non-2xx reply, shows the HTTP status,
                        // for example "Upload failed : 500", and stops before any local row is
                        // touched.
                        if (element == null) {
                            Toast.makeText(SyncCalEvent.this, "Upload failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject rootOBJ = element.getAsJsonObject();
                        // A JSON-null ErrorCode or ErrorDescription becomes "", so a null code
                        // falls through to the error toast.
                        String ErrorCode = (rootOBJ.get("ErrorCode").isJsonNull()) ? "" : rootOBJ.get("ErrorCode").getAsString();
                        String ErrorDescription = (rootOBJ.get("ErrorDescription").isJsonNull()) ? "" : rootOBJ.get("ErrorDescription").getAsString();
                        // Only "000" counts as success; any other code leaves all local flags
                        // unchanged.
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            final CalEventBDD bdd = new CalEventBDD(SyncCalEvent.this);
                            bdd.open();
                            // Each row with flag 0 is set to flag 1 and written back under its id,
                            // which is narrowed from long to int for updateEvent.
                            List<CalEvent> calEvents = bdd.getPatternViaFlagComplete(0);
                            for (int i = 0; i < calEvents.size(); i++) {
                                calEvents.get(i).setFlag(1);
                                bdd.updateEvent((int) calEvents.get(i).getId(), calEvents.get(i));
                            }
                            bdd.close();
                            // The number of rows just updated picks the message: zero means no row
                            // was still at flag 0.
                            if (calEvents.size() == 0) {
                                Toast.makeText(SyncCalEvent.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncCalEvent.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Shows code and text together, for example "101 : Bad token".
                            Toast.makeText(SyncCalEvent.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Transport failures such as no connection arrive here; the stack trace
                        // goes to the log and the message is toasted.
                        Log.e("ResponseString", "Upload failed", t);
                        Toast.makeText(SyncCalEvent.this, "onFailure in upload : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reports the COLIDs just saved by a download; the outcome is only toasted and changes no
     * local data.
     */
    private void CallShiftTypeVerify(List<String> colIdList) {
        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> call = service.dataSyncVerifyCalEvent(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.CalEventCOLIDXMLWriter(colIdList), "json");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonElement element = response.body();
                if (element == null) {
                    Toast.makeText(SyncCalEvent.this, "Verify failed : " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject rootOBJ = element.getAsJsonObject();
                String ErrorCode = (rootOBJ.get("ErrorCode").isJsonNull()) ? "" : rootOBJ.get("ErrorCode").getAsString();
                String ErrorDescription = (rootOBJ.get("ErrorDescription").isJsonNull()) ? "" : rootOBJ.get("ErrorDescription").getAsString();
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncCalEvent.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure only the description is shown, not the code.
                    Toast.makeText(SyncCalEvent.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SyncCalEvent.this, "onFailure in dataSyncVerifyPattern : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the download button; the request carries no payload, only the credentials, the serial
     * and the format.
     */
    private void CallShiftTypeSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                Call<CalEventsEnt> call = service.dataSyncGetCalEvent(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, "json");
                call.enqueue(new Callback<CalEventsEnt>() {
                    @Override
                    public void onResponse(Call<CalEventsEnt> call, Response<CalEventsEnt> response) {
                        // A missing body or data list shows the HTTP status instead of saving
                        // anything.
                        if (response.body() == null || response.body().getData() == null) {
                            Toast.makeText(SyncCalEvent.this, "Sync failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.body().getData().size() > 0) {
                            // Only the first item's COLID is checked: with three items whose first
                            // has a COLID, all three are saved, but if the first is null nothing
                            // is saved even when later items have one.
                            if (response.body().getData().get(0).getCOLID() != null) {

                                saveCalEventData(SyncCalEvent.this, response.body());
                            } else {
                                Toast.makeText(SyncCalEvent.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncCalEvent.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CalEventsEnt> call, Throwable t) {
                        Toast.makeText(SyncCalEvent.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Writes every downloaded item to the local table, inserting new rows and updating rows that
     * already exist, then starts verification with the COLIDs it saw.
     */
    public void saveCalEventData(Context context, CalEventsEnt calEventsEnt) {

        CalEventBDD calEventBDD = new CalEventBDD(context);
        calEventBDD.open();
        List<String> colIdList = new ArrayList<>();
        for (CalEventsEnt.Datum obj : calEventsEnt.getData()) {

            try {
                // Setting flag 1 before the write stores the row as already synced, so it is not
                // among the flag-0 rows that the upload handler later promotes.
                obj.setFlag(1);
                calEventBDD.insertEventUsingCalEvent(obj);
                // Added only after the insert returns; the catch adds the COLID as well, so with
                // three items, two new and one existing, the list holds three COLIDs.
                colIdList.add(String.valueOf(obj.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Row already exists locally, so update it instead
                colIdList.add(String.valueOf(obj.getCOLID()));
                calEventBDD.updateEventUsingCalEvent(obj);
            }

        }
        // The database is closed before verification starts; the verify call runs asynchronously
        // and never uses this helper.
        calEventBDD.close();
        CallShiftTypeVerify(colIdList);
    }

}
