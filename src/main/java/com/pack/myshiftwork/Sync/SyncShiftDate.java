/*
 * Activity that moves shift-date records between the local ShiftDateBDD table and the server
 * through Retrofit, with one button each for download, upload, clearing and logging. Download
 * fetches the server rows, saves each one locally with flag 1 through saveShiftDateData, and then
 * sends their COLIDs back through CallShiftDateVerify. Upload sends the local rows as XML and,
 * when the server answers "000", sets flag 1 on the rows that had flag 0 when the request was
 * built. Every request carries the account id and token from DataSyncSharedPrefrences, plus
 * Build.SERIAL and the format string "json".
 */
package com.pack.myshiftwork.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.DataSyncSharedPrefrences;
import com.pack.myshiftwork.Entities.ShiftDatesEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.ShiftDate;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncShiftDate extends AppCompatActivity {
    /**
     * Assigned in onCreate only after the click listeners are set. The listeners read it only when
     * a button is clicked, which happens after onCreate has returned.
     */
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    ApiInterface service;
    private PendingIntent pendingIntent;
    private AlarmManager manager;
    long i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sync_screen);
        // One Retrofit service per activity instance, shared by the download, upload and verify
        // requests.
        service = ApiClient.getClient().create(ApiInterface.class);

        // Both calls only register click listeners, so nothing goes to the network until a button
        // is pressed.
        CallShiftDateSync();
        CallShiftDateUpload();

        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);

        // Deletes every local shift-date row whatever its flag, and contacts no server.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftDateBDD db = new ShiftDateBDD(SyncShiftDate.this);
                db.open();
                db.deleteAll();
                db.close();

                Toast.makeText(SyncShiftDate.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Logs each row string returned by selectAll together with its list index.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftDateBDD db = new ShiftDateBDD(SyncShiftDate.this);
                db.open();
                List<String> ShiftDateListString = db.selectAll();
                for (int i = 0 ; i < ShiftDateListString.size() ; i++){
                    Log.d("PrintALl", i + " => " +ShiftDateListString.get(i));
                }
                db.close();
            }
        });

    }

    /**
     * Registers the upload button, which sends the whole shift-date XML and marks sent rows as
     * uploaded only after the server confirms.
     */
    private void CallShiftDateUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();

                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                // Takes a snapshot of the ids that have flag 0 before sending. Rows created while
                // the request is in flight are not in the snapshot, so the success handler leaves
                // them at 0 for the next upload.
                ShiftDateBDD pendingDb = new ShiftDateBDD(SyncShiftDate.this);
                pendingDb.open();
                final List<Long> sentIds = new ArrayList<>();
                for (ShiftDate shiftDate : pendingDb.getRotationViaFlagComplete(0)) {
                    sentIds.add((long) shiftDate.getId());
                }
                pendingDb.close();

                // The XML body is built at click time from the local database by
                // SyncXMLWriter.ShiftDatesXMLWriter.
                Call<JsonElement> data = service.dataSyncUploadShiftDate(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.ShiftDatesXMLWriter(SyncShiftDate.this), "json");
                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        // Retrofit leaves the body null for a non-2xx status or an empty body, so
                        // the HTTP code is shown and no row is changed.
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftDate.this, "Upload failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String ErrorCode;
                        // A JSON null becomes an empty string, which never equals "000", so the
                        // response is handled as an error with an empty code.
                        if (jsonObject.get("ErrorCode").isJsonNull()) {
                            ErrorCode = "";
                        } else {
                            ErrorCode = jsonObject.get("ErrorCode").getAsString();
                        }
                        String ErrorDescription;
                        if (jsonObject.get("ErrorDescription").isJsonNull()) {
                            ErrorDescription = "";
                        } else {
                            ErrorDescription = jsonObject.get("ErrorDescription").getAsString();
                        }
                        // "000" is the only success code. The case-insensitive compare changes
                        // nothing for digits.
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            ShiftDateBDD db = new ShiftDateBDD(SyncShiftDate.this);
                            db.open();
                            // Rows that were pending when the upload was sent and are still flagged
                            // 0 are marked 1, so the next upload does not send them again.
                            List<ShiftDate> ShiftDateList = db.getRotationViaFlagComplete(0);
                            for (int i = 0; i < ShiftDateList.size(); i++) {
                                // Example: the snapshot holds ids 3 and 5, and row 8 is added
                                // before the response arrives. Rows 3 and 5 get flag 1 and row 8
                                // stays at 0.
                                if (!sentIds.contains((long) ShiftDateList.get(i).getId())) {
                                    continue;
                                }
                                ShiftDateList.get(i).setFlag(1);
                                db.updateShiftDate((int) ShiftDateList.get(i).getId(), ShiftDateList.get(i));
                            }
                            db.close();
                            // The message depends on the snapshot size, not on how many rows were
                            // updated. An empty snapshot reports "Up to date" even though the
                            // request was still sent.
                            if (sentIds.size() == 0) {
                                Toast.makeText(SyncShiftDate.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncShiftDate.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftDate.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // On a network or conversion failure no row is touched, so the pending
                        // rows keep flag 0 and go out again with the next upload.
                        Log.e("ResponseString", "onFailure in dataSyncUploadShiftDate", t);
                        Toast.makeText(SyncShiftDate.this, "onFailure in dataSyncUploadShiftDate : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the downloaded COLIDs back to the server as XML and reports the answer. It does not
     * touch the local database.
     */
    private void CallShiftDateVerify(final List<String> id_List) {

        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyShiftDate(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.ShiftDatesCOLIDXMLWriter(id_List), "json");
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode;
                if (jsonObject.get("ErrorCode").isJsonNull()) {
                    ErrorCode = "";
                } else {
                    ErrorCode = jsonObject.get("ErrorCode").getAsString();
                }
                String ErrorDescription;
                if (jsonObject.get("ErrorDescription").isJsonNull()) {
                    ErrorDescription = "";
                } else {
                    ErrorDescription = jsonObject.get("ErrorDescription").getAsString();
                }
                // Only "000" gives the success message; any other answer shows the server's
                // description, which may be empty.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncShiftDate.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncShiftDate.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable throwable) {
                Toast.makeText(SyncShiftDate.this, "onFailure in dataSyncVerifyPattern : " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the download button, which fetches the server's shift dates and hands a non-empty
     * batch to saveShiftDateData.
     */
    private void CallShiftDateSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<ShiftDatesEnt> data = service.dataSyncGetShiftDate(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, "json");
                data.enqueue(new Callback<ShiftDatesEnt>() {
                    @Override
                    public void onResponse(@NonNull Call<ShiftDatesEnt> call, @NonNull Response<ShiftDatesEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftDate.this, "Download failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty list stops with "No data to Sync". Only the first item's COLID
                        // is checked, and if it is null nothing in the batch is saved or verified.
                        if (response.body().getData().size() > 0) {
                            if (response.body().getData().get(0).getCOLID() != null) {
                                saveShiftDateData(SyncShiftDate.this, response.body());
                            } else {
                                Toast.makeText(SyncShiftDate.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftDate.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ShiftDatesEnt> call, @NonNull Throwable t) {
                        Toast.makeText(SyncShiftDate.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Upserts each downloaded row and collects its COLID, then verifies the whole batch. Example:
     * the server sends COLIDs 10 and 11, and 11 already exists locally. Row 10 is inserted, row 11
     * is updated, and the verify request carries ["10","11"].
     */
    public void saveShiftDateData(Context context, ShiftDatesEnt ShiftDateEnt) {
        ShiftDateBDD db = new ShiftDateBDD(context);
        db.open();

        List<String> id_List = new ArrayList<>();
        for (ShiftDatesEnt.Datum ShiftDate : ShiftDateEnt.getData()) {
            try {
                // The flag is set before the insert so that both the insert and the update
                // fallback store 1, the value the upload path gives rows the server already has.
                ShiftDate.setFlag(1);
                db.insertShiftDateUsingShiftDateEnt(ShiftDate);
                id_List.add(String.valueOf(ShiftDate.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Row already exists locally, so update it instead
                id_List.add(String.valueOf(ShiftDate.getCOLID()));
                db.updateShiftDatesUsingShiftPatternEnt(ShiftDate);
            }
        }

        // The database is closed before verifying, because CallShiftDateVerify only makes a
        // network call and does not need it.
        db.close();
        CallShiftDateVerify(id_List);
    }
}
