/*
 * Syncs shift types between the local ShiftTypeBDD table and a server through the Retrofit
 * ApiInterface, with each step started by a button. The download button fetches types, and
 * saveShiftTypesData inserts or updates them with flag 1 before CallShiftTypeVerify sends back
 * their COLIDs. The upload button first records the ids of the rows getRotationViaFlagComplete(0)
 * returns. It then sends SyncXMLWriter's XML, and on "000" sets flag 1 only on those recorded ids.
 * Two more buttons clear or log the table. Every request carries the account id, token and
 * Build.SERIAL, and results are shown as toasts.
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
import com.pack.myshiftwork.Entities.ShiftTypesEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;
import com.pack.myshiftwork.ShiftType;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncShiftTypes extends AppCompatActivity {
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    ApiInterface service;
    long i =0;
    private AlarmManager manager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);
        service = ApiClient.getClient().create(ApiInterface.class);
        // Both calls only register listeners. dataSyncSharedPrefrences is assigned below, before
        // any click can reach a handler that reads it.
        CallShiftTypeSync();
        CallShiftTypeUpload();

        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShiftTypeBDD shiftRotationDateBDD = new ShiftTypeBDD(SyncShiftTypes.this);
                shiftRotationDateBDD.open();
                // Clears the local shift type table through deleteAll. No request is sent, so the
                // server keeps its data.
                shiftRotationDateBDD.deleteAll();
                shiftRotationDateBDD.close();
                Toast.makeText(SyncShiftTypes.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(SyncShiftTypes.this);
                shiftTypeBDD.open();
                // Each string from selectAll is logged with its index under the tag PrintALl, for
                // example "2 => ...".
                List<String> strings = shiftTypeBDD.selectAll();
                for (int i = 0;i<strings.size();i++){
                    Log.d("PrintALl",i+" => "+strings.get(i));
                }
                shiftTypeBDD.close();
            }
        });



    }

    private void CallShiftTypeUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
                Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
                // The table is opened, read and closed before the request is queued. The ids are
                // captured before the server sees anything.
                ShiftTypeBDD pendingBDD = new ShiftTypeBDD(SyncShiftTypes.this);
                pendingBDD.open();
                // Declared final so the anonymous Callback below can read it. Ids are stored as
                // strings from String.valueOf, so the later match compares text.
                final List<String> sentIds = new ArrayList<>();
                for (ShiftType pending : pendingBDD.getRotationViaFlagComplete(0)) {
                    sentIds.add(String.valueOf(pending.getId()));
                }
                pendingBDD.close();
                Call<JsonElement> data = service.dataSyncUploadShiftType(dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),Build.SERIAL,syncXMLWriter.ShiftTypesXMLWriter(SyncShiftTypes.this), "json");
                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit gives a null body for non-2xx replies and empty bodies. The
                        // HTTP code is shown and no row is flagged.
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftTypes.this, "Upload failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String ErrorCode = "";
                        String ErrorDescription = "";
                        // A missing key and a JSON null both give an empty code. That is not
                        // "000", so the error toast shows " : " followed by the description.
                        if (jsonObject.get("ErrorCode") == null || jsonObject.get("ErrorCode").isJsonNull()) {
                            ErrorCode = "";
                        } else {
                            ErrorCode = jsonObject.get("ErrorCode").getAsString();
                        }
                        if (jsonObject.get("ErrorDescription") == null || jsonObject.get("ErrorDescription").isJsonNull()) {
                            ErrorDescription = "";
                        } else {
                            ErrorDescription = jsonObject.get("ErrorDescription").getAsString();
                        }

                        if (ErrorCode.equalsIgnoreCase("000")) {
                            ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(SyncShiftTypes.this);
                            shiftTypeBDD.open();
                            // Only rows with flag 0 are collected, and only after the server
                            // answers "000". Those pending when the request was sent are then set
                            // to 1 so the next upload does not send them again. Rows saved later,
                            // and all rows on any other code, keep flag 0.
                            List<ShiftType> _ShiftTypes = shiftTypeBDD.getRotationViaFlagComplete(0);
                            for (int i = 0; i < _ShiftTypes.size(); i++) {
                                // For sentIds ["5","7"] and flag-0 rows 5, 7 and 9 at response
                                // time, rows 5 and 7 are set to 1 and row 9 is skipped.
                                if (!sentIds.contains(String.valueOf(_ShiftTypes.get(i).getId()))) {
                                    continue;
                                }
                                _ShiftTypes.get(i).setFlag(1);
                                shiftTypeBDD.updateShiftType(_ShiftTypes.get(i).getId(), _ShiftTypes.get(i));
                            }
                            shiftTypeBDD.close();
                            // The count is the number of local pending rows sent, not a
                            // figure from the server. Zero means nothing was pending.
                            if (sentIds.size() == 0) {
                                Toast.makeText(SyncShiftTypes.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncShiftTypes.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncShiftTypes.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Shows a fixed text without the throwable's message. No flag changes.
                        Toast.makeText(SyncShiftTypes.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the COLID list built by saveShiftTypesData as XML. It changes nothing locally and only
     * shows the server's verdict.
     */
    private void CallShiftTypeVerify(List<String> idInsertedList) {
        Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
        SyncXMLWriter syncXMLWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyShiftType(
                dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),
                Build.SERIAL,syncXMLWriter.ShiftTypesCOLIDXMLWriter(idInsertedList),"json");
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() == null) {
                    Toast.makeText(SyncShiftTypes.this, "Verify failed : " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = "";
                String ErrorDescription = "";
                // A JSON null becomes an empty string. The failure branch then shows only
                // ErrorDescription.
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

                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncShiftTypes.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncShiftTypes.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                Toast.makeText(SyncShiftTypes.this, "onFailure in dataSyncVerifyPattern : "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void CallShiftTypeSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
                // Downloads this account's shift types for this device. The reply is parsed
                // straight into ShiftTypesEnt.
                Call<ShiftTypesEnt> data = service.dataSyncGetShiftType(dataSyncSharedPrefrences.getAccountId(),dataSyncSharedPrefrences.getToken(),Build.SERIAL, "json");
                data.enqueue(new Callback<ShiftTypesEnt>() {
                    @Override
                    public void onResponse(Call<ShiftTypesEnt> call, Response<ShiftTypesEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncShiftTypes.this, "Download failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first datum's COLID is checked. A null there skips the whole
                        // batch, while a non-null value sends every datum to saveShiftTypesData.
                        if (response.body().getData().size()>0){
                            if (response.body().getData().get(0).getCOLID()!=null){
                                saveShiftTypesData(SyncShiftTypes.this,response.body());
                            }else {
                                Toast.makeText(SyncShiftTypes.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(SyncShiftTypes.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShiftTypesEnt> call, Throwable t) {
                        Toast.makeText(SyncShiftTypes.this, "onFailure in PayDayEnt : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Saves each downloaded datum with flag 1, tries an insert first and falls back to an update
     * on a constraint error. Either path adds the datum's COLID once, so three datums with one
     * already present give two inserts, one update and three ids for verification. The table is
     * closed before the verify request is queued.
     */
    public void saveShiftTypesData(Context context, ShiftTypesEnt shiftTypesEnt) {
        ShiftTypeBDD shiftRotationDateBDD = new ShiftTypeBDD(context);
        shiftRotationDateBDD.open();
        List<String> idInsertedList = new ArrayList<>();
        for (ShiftTypesEnt.Datum datum :shiftTypesEnt.getData()){
            try{
                datum.setFlag(1);
                // The category defaults to 1 before the insert. If the insert throws, the datum
                // passed to the update in the catch already carries it, along with flag 1.
                if (datum.getCOLCATEGORYID()==null){
                    datum.setCOLCATEGORYID(1);
                }
                shiftRotationDateBDD.insertShiftTypeUsingShiftTypeEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }catch (SQLiteConstraintException e){
                // Record already exists locally: update it instead
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                shiftRotationDateBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftRotationDateBDD.close();
        // Called once per download with every handled COLID, inserted or updated alike.
        CallShiftTypeVerify(idInsertedList);

    }
}
