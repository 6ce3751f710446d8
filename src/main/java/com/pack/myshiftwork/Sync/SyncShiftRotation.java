/*
 * Activity that moves shift-rotation records between the local ShiftRotationBDD table and the
 * server through Retrofit, with buttons for download, upload, clearing and logging. Download
 * fetches the server rows, upserts them locally with flag 1 in saveShiftRotationData, and then
 * reports their COLIDs back through CallShiftRotationVerify. Upload posts the XML from
 * SyncXMLWriter.ShiftRotationXMLWriter and, when the server answers "000", sets flag 1 on every
 * row that still has flag 0 when the response arrives. Every request passes the stored account id
 * and token, plus Build.SERIAL and "json".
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
import com.pack.myshiftwork.Entities.ShiftRotationEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.ShiftRotation;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncShiftRotation extends AppCompatActivity {
    /**
     * Set in onCreate after the listeners are registered. It is read only inside click handlers,
     * which run once onCreate has finished.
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

        // These calls only attach click listeners; no request runs until a button is pressed.
        CallShiftRotationSync();
        CallShiftRotationUpload();

        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);

        // Removes every local rotation row regardless of flag, without any server call.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftRotationBDD db = new ShiftRotationBDD(SyncShiftRotation.this);
                db.open();
                db.deleteAll();
                db.close();
                Toast.makeText(SyncShiftRotation.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Writes each row string from selectAll to the debug log, prefixed with its index.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftRotationBDD db = new ShiftRotationBDD(SyncShiftRotation.this);
                db.open();
                List<String> ShiftRotationListString = db.selectAll();
                for (int i = 0 ; i < ShiftRotationListString.size() ; i++){
                    Log.d("PrintALl", i + " => " +ShiftRotationListString.get(i));
                }
                db.close();
            }
        });

    }

    /**
     * Registers the upload button: it posts the local rotations as XML and flags pending rows once
     * the server accepts them.
     */
    private void CallShiftRotationUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();

                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                // The XML payload is produced at click time from the local table by
                // ShiftRotationXMLWriter.
                Call<JsonElement> data = service.dataSyncUploadRotation(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.ShiftRotationXMLWriter(SyncShiftRotation.this), "json");
                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        // A null body means a non-2xx status or an empty response. Only the HTTP
                        // code is shown and the flags stay unchanged.
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftRotation.this, "Upload failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String ErrorCode;
                        // A JSON null is turned into an empty string, so it cannot match "000" and
                        // leads to the error message.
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
                        // "000" is the only code treated as success.
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            ShiftRotationBDD db = new ShiftRotationBDD(SyncShiftRotation.this);
                            db.open();
                            // The flag-0 rows are read when the response arrives, not when the
                            // request was built. Any row with flag 0 at that moment is set to 1,
                            // including one added while the request was in flight.
                            List<ShiftRotation> ShiftRotationList = db.getRotationViaFlagComplete(0);
                            for (int i = 0; i < ShiftRotationList.size(); i++) {
                                ShiftRotationList.get(i).setFlag(1);
                                db.updateShiftRotation((int) ShiftRotationList.get(i).getId(), ShiftRotationList.get(i));
                            }
                            db.close();
                            // The count here is of rows found with flag 0 at response time. Zero
                            // rows gives "Records Are Up to date".
                            if (ShiftRotationList.size() == 0) {
                                Toast.makeText(SyncShiftRotation.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncShiftRotation.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftRotation.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // The toast shows the fixed text "Throwable t"; the failure's message is
                        // not included. Flags remain 0, so the rows are sent again on the next
                        // upload.
                        Toast.makeText(SyncShiftRotation.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the COLIDs of the rows just saved, as XML, so the server can confirm receipt. Only a
     * toast results; the local data stays as it is.
     */
    private void CallShiftRotationVerify(final List<String> id_List) {

        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyRotation(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, syncXMLWriter.ShiftRotationCOLIDXMLWriter(id_List), "json");
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // A missing body shows the HTTP code and skips the JSON parsing below.
                if (response.body() == null) {
                    Toast.makeText(SyncShiftRotation.this, "Verify failed : " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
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
                // Success is "000"; any other code shows the server description, which is empty if
                // the server sent JSON null.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncShiftRotation.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncShiftRotation.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable throwable) {
                Toast.makeText(SyncShiftRotation.this, "onFailure in dataSyncVerifyPattern : " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the download button, which fetches the server rotations and saves a non-empty
     * batch.
     */
    private void CallShiftRotationSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<ShiftRotationEnt> data = service.dataSyncGetRotation(dataSyncSharedPrefrences.getAccountId(), dataSyncSharedPrefrences.getToken(), Build.SERIAL, "json");
                data.enqueue(new Callback<ShiftRotationEnt>() {
                    @Override
                    public void onResponse(@NonNull Call<ShiftRotationEnt> call, @NonNull Response<ShiftRotationEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftRotation.this, "Download failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Zero items gives "No data to Sync". Only item 0 is checked for a null
                        // COLID, and a null there drops the entire batch.
                        if (response.body().getData().size() > 0) {
                            if (response.body().getData().get(0).getCOLID() != null) {
                                saveShiftRotationData(SyncShiftRotation.this, response.body());
                            } else {
                                Toast.makeText(SyncShiftRotation.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftRotation.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ShiftRotationEnt> call, @NonNull Throwable t) {
                        Toast.makeText(SyncShiftRotation.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * For each datum it first tries an insert and falls back to an update when the insert throws
     * SQLiteConstraintException. Both paths record the COLID, so the verify list holds one entry
     * per downloaded item in server order. Example: items with COLIDs 4 and 9, where 9 already
     * exists locally, give one insert, one update and the list ["4","9"].
     */
    public void saveShiftRotationData(Context context, ShiftRotationEnt ShiftRotationEnt) {
        ShiftRotationBDD db = new ShiftRotationBDD(context);
        db.open();

        List<String> id_List = new ArrayList<>();
        for (ShiftRotationEnt.Datum ShiftRotation : ShiftRotationEnt.getData()) {
            try {
                // Setting flag 1 before the insert means both the insert and the update store the
                // value the upload path uses for rows the server already holds.
                ShiftRotation.setFlag(1);
                db.insertShiftRotationUsingShiftRotationEnt(ShiftRotation);
                id_List.add(String.valueOf(ShiftRotation.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Row already exists locally, so update it instead
                id_List.add(String.valueOf(ShiftRotation.getCOLID()));
                db.updateShiftRotationUsingShiftPatternEnt(ShiftRotation);
            }
        }

        db.close();
        // Runs once per saved batch. Callers only reach here with at least one item, so id_List is
        // never empty.
        CallShiftRotationVerify(id_List);
    }
}
