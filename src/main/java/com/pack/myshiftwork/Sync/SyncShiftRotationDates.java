/*
 * Syncs shift rotation dates between the local ShiftRotationDateBDD table and a server through the
 * Retrofit ApiInterface, with each step started by a button. The download button fetches rows, and
 * saveShiftRotationDatesData inserts or updates them locally with flag 1. CallShiftRotationVerify
 * then sends back the COLID of every saved row. The upload button sends XML built by SyncXMLWriter
 * and, on the code "000", sets flag 1 on the rows that getRotationViaFlagComplete(0) returns. Two
 * more buttons delete or log the local rows. Every request carries the account id, token and
 * Build.SERIAL, runs asynchronously and reports through toasts.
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
import com.pack.myshiftwork.Entities.ShiftRotationDatesEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.ShiftRotationDate;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncShiftRotationDates extends AppCompatActivity {
    /**
     * Only click handlers and the verify step read this. Its assignment in onCreate comes after
     * the listeners are registered, but still before any click can run them.
     */
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    /**
     * Retrofit proxy created in onCreate and shared by the download, upload and verify requests.
     */
    ApiInterface service;
    long i =0;
    private AlarmManager manager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);
        // The service must exist before any button is clicked. The two calls below only register
        // listeners and send nothing yet.
        service = ApiClient.getClient().create(ApiInterface.class);
        CallShiftRotationSync();
        CallShiftRotationUpload();

        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls deleteAll on the local table and closes it again. No request is sent, so
                // nothing changes on the server side.
                ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(SyncShiftRotationDates.this);
                shiftRotationDateBDD.open();
                shiftRotationDateBDD.deleteAll();
                shiftRotationDateBDD.close();
                Toast.makeText(SyncShiftRotationDates.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(SyncShiftRotationDates.this);
                shiftRotationDateBDD.open();
                // Each string from selectAll is logged under the tag PrintALl with its index, for
                // example "0 => ...", so the table can be inspected in logcat.
                List<String> strings = shiftRotationDateBDD.selectAll();
                for (int i = 0;i<strings.size();i++){
                    Log.d("PrintALl",i+" => "+strings.get(i));
                }
                shiftRotationDateBDD.close();
            }
        });
    }

    private void CallShiftRotationUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
                Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
                // The body is built by SyncXMLWriter from this activity's context at click time.
                // The last argument is the fixed format string "json".
                Call<JsonElement> data = service.dataSyncUploadRotationDates(dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),Build.SERIAL,syncXMLWriter.ShiftRotationDatesXMLWriter(SyncShiftRotationDates.this), "json");
                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit gives a null body for non-2xx replies and empty bodies. Here
                        // the HTTP code is shown and no row changes its flag.
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftRotationDates.this, "Server error : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String ErrorCode = "";
                        String ErrorDescription = "";
                        // A JSON null becomes an empty string, which never equals "000", so such a
                        // reply goes to the error toast.
                        if (jsonObject.get("ErrorCode").isJsonNull()) {
                            ErrorCode = "";
                        } else {
                            ErrorCode = jsonObject.get("ErrorCode").getAsString();
                        }
                        if (jsonObject.get("ErrorDescription").isJsonNull()) {
                            ErrorDescription = "";
                        } else {
                            ErrorDescription = jsonObject.get("ErrorDescription").getAsString();
                        }

                        // Only the code "000", in any letter case, counts as success. Any other
                        // code leaves local flags as they are.
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(SyncShiftRotationDates.this);
                            shiftRotationDateBDD.open();
                            // Rows are read when the response arrives, not when the request was
                            // built. Every row returned for flag 0 at this moment is set to 1 and
                            // written back by its id.
                            List<ShiftRotationDate> _ShiftRotationsDates = shiftRotationDateBDD.getRotationViaFlagComplete(0);
                            for (int i = 0; i < _ShiftRotationsDates.size(); i++) {
                                _ShiftRotationsDates.get(i).setFlag(1);
                                shiftRotationDateBDD.updateShiftRotationDate(_ShiftRotationsDates.get(i).getId(), _ShiftRotationsDates.get(i));
                            }
                            shiftRotationDateBDD.close();
                            // The count comes from the local read above, not from the server. Zero
                            // means no pending rows were found, so the up-to-date message is
                            // shown.
                            if (_ShiftRotationsDates.size() == 0) {
                                Toast.makeText(SyncShiftRotationDates.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncShiftRotationDates.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftRotationDates.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Toast.makeText(SyncShiftRotationDates.this, "onFailure in dataSyncUpload : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the COLID list built by saveShiftRotationDatesData as XML. It changes no local data
     * and only shows the server's verdict.
     */
    private void CallShiftRotationVerify(List<String> idInsertedList) {
        Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyRotationDates(
                dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),
                Build.SERIAL,syncXMLWriter.ShiftRotationDatesCOLIDXMLWriter(idInsertedList),"json");
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() == null) {
                    Toast.makeText(SyncShiftRotationDates.this, "Server error : " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = "";
                String ErrorDescription = "";
                if (jsonObject.get("ErrorCode").isJsonNull()) {
                    ErrorCode = "";
                } else {
                    ErrorCode = jsonObject.get("ErrorCode").getAsString();
                }
                if (jsonObject.get("ErrorDescription").isJsonNull()) {
                    ErrorDescription = "";
                } else {
                    ErrorDescription = jsonObject.get("ErrorDescription").getAsString();
                }

                // On success a fixed message is shown. Otherwise only ErrorDescription appears,
                // without the code.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncShiftRotationDates.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncShiftRotationDates.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                Toast.makeText(SyncShiftRotationDates.this, "onFailure in dataSyncVerifyPattern : "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void CallShiftRotationSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
                // Downloads this account's rotation dates for this device. The reply is parsed
                // straight into ShiftRotationDatesEnt.
                Call<ShiftRotationDatesEnt> data = service.dataSyncGetRotationDates(dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),Build.SERIAL, "json");
                data.enqueue(new Callback<ShiftRotationDatesEnt>() {
                    @Override
                    public void onResponse(Call<ShiftRotationDatesEnt> call, Response<ShiftRotationDatesEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftRotationDates.this, "Server error : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first datum's COLID is checked. With three rows and a null
                        // COLID in the first, none is saved. With a non-null first COLID, all
                        // three go to saveShiftRotationDatesData.
                        if (response.body().getData().size()>0){
                            if (response.body().getData().get(0).getCOLID()!=null){
                                saveShiftRotationDatesData(SyncShiftRotationDates.this,response.body());
                            }else {
                                Toast.makeText(SyncShiftRotationDates.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(SyncShiftRotationDates.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShiftRotationDatesEnt> call, Throwable t) {
                        Toast.makeText(SyncShiftRotationDates.this, "onFailure in PayDayEnt : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Saves each downloaded datum, then starts verification with the COLID of every datum handled.
     * Flag is set to 1 and a missing COLSHIFTTYPE defaults to 1 before the insert. When the insert
     * raises a constraint error, the catch updates the row instead and still records its COLID.
     * For three datums where one already exists locally, two are inserted and one is updated, and
     * all three COLIDs go to the verify request.
     */
    public void saveShiftRotationDatesData(Context context, ShiftRotationDatesEnt shiftRotationEnt) {
        ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);
        shiftRotationDateBDD.open();
        List<String> idInsertedList = new ArrayList<>();
        for (ShiftRotationDatesEnt.Datum datum :shiftRotationEnt.getData()){
            try {
                // Flag 1 keeps this row out of what the upload handler's
                // getRotationViaFlagComplete(0) returns, so downloaded rows are not flagged as
                // pending.
                datum.setFlag(1);
                if (datum.getCOLSHIFTTYPE()==null){
                    datum.setCOLSHIFTTYPE(1);
                }
                shiftRotationDateBDD.insertShiftRotationDateUsingEnt(datum);
                // This is reached only after the insert returns. If the insert throws, the catch
                // adds the same COLID instead, so each datum appears once.
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }catch (SQLiteConstraintException e){
                // Record already exists locally: update it instead
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                if (datum.getCOLSHIFTTYPE()==null){
                    datum.setCOLSHIFTTYPE(1);
                }
                shiftRotationDateBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftRotationDateBDD.close();
        // Runs once per download with the full list, after the table is closed, so the verify
        // request never overlaps the open database handle here.
        CallShiftRotationVerify(idInsertedList);



    }
}
