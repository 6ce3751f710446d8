/*
 * Syncs the shift pattern table with a server through Retrofit, using buttons from the
 * activity_sync_screen layout. Download fetches patterns, stores them locally with flag 1 through
 * saveShiftPatternData, and then reports the stored COLIDs back in a verify call. Upload sends
 * rows written by SyncXMLWriter. On success code "000" it marks as flag 1 only the flag-0 rows
 * whose ids were collected before sending. The Retrofit service and the preferences instance are
 * shared by every callback, and the alarm methods use one PendingIntent so that a repeating
 * broadcast to SyncAlarmReceiver can be scheduled and later cancelled.
 */
package com.pack.myshiftwork.sync;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
import com.pack.myshiftwork.Entities.ShiftPatternEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.ShiftPattern;
import com.pack.myshiftwork.reciever.SyncAlarmReceiver;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncScreen extends AppCompatActivity {

    /**
     * Built once in onCreate and reused by every request the buttons start.
     */
    ApiInterface service;
    /**
     * Supplies the account id and token, which are read at click time for each request.
     */
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    /**
     * Next id given to a pattern made by create; kept in the range 0..4.
     */
    long i = 0;
    /**
     * Built by SetAlarmManager and used by startAlarm and cancelAlarm, which must refer to an
     * equal PendingIntent for the cancel to match.
     */
    private PendingIntent pendingIntent;
    /**
     * Stays null until startAlarm or cancelAlarm fetches the system alarm service.
     */
    private AlarmManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);

        // The service must exist before any button is clicked, because every click handler
        // enqueues a call on it.
        service = ApiClient.getClient().create(ApiInterface.class);
        // These calls only register click listeners and make no request, so it is enough that
        // dataSyncSharedPrefrences is assigned below, before any click can happen.
        CallPatternSync();
        CallPatternUpload();
        SetAlarmManager();
        this.dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);

        // Deletes all pattern rows, then logs the id and table name of each row that
        // selectAllSyncDeletedObject returns, read after the delete.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftPatternBDD _ShiftPatternBDD = new ShiftPatternBDD(SyncScreen.this);
                _ShiftPatternBDD.open();
                _ShiftPatternBDD.deleteAll();

                List<SyncDeletedObject> deletedObjects = _ShiftPatternBDD.selectAllSyncDeletedObject();
                for(int i=0;i<deletedObjects.size();i++){
                    Log.d("deletedObjects"," ID => " +deletedObjects.get(i).getmDeletedId()
                            + " , Table Name => "+deletedObjects.get(i).getmDeletedTable()
                    );
                }

                _ShiftPatternBDD.close();
                Toast.makeText(SyncScreen.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Logs each string from selectAll with its index, as a way to inspect the table.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftPatternBDD _ShiftPatternBDD = new ShiftPatternBDD(SyncScreen.this);
                _ShiftPatternBDD.open();
                List<String> strings = _ShiftPatternBDD.selectAll();
                for(int i=0 ; i<strings.size(); i++){
                    Log.d("PrintALlPattern",i+" => "+strings.get(i));
                }
                _ShiftPatternBDD.close();
            }
        });
    }

    /**
     * This Method used to Upload the Data of [ShiftPattern Table] to the server
     */
    private void CallPatternUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SyncXMLWriter xmlWriter = new SyncXMLWriter();


                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                // Ids of the rows at flag 0 that go into this upload.
                final List<String> sentIds = new ArrayList<>();
                // Ids are read and the store is closed before the request is built, so the
                // callback later compares against the table as it was at send time.
                ShiftPatternBDD sentBDD = new ShiftPatternBDD(SyncScreen.this);
                sentBDD.open();
                for (ShiftPattern p : sentBDD.getPatternViaFlagComplete(0)) {
                    sentIds.add(String.valueOf(p.getId()));
                }
                sentBDD.close();

                // Account id and token are read from preferences on each click, so a change to
                // them takes effect on the next upload.
                Call<JsonElement> data = service.dataSyncUploadPattern(dataSyncSharedPrefrences.getAccountId()
                        ,dataSyncSharedPrefrences.getToken()
                        , Build.SERIAL
                        ,xmlWriter.ShiftPatternDataXMLWriter(SyncScreen.this)
                        ,"json");

                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit gives a null body for an unsuccessful HTTP status, so only the
                        // status code can be shown.
                        if (response.body() == null) {
                            Toast.makeText(SyncScreen.this, "Upload failed : HTTP " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // A JSON null in ErrorCode or ErrorDescription becomes an empty string, so
                        // an empty code falls to the error branch and shows " : " followed by the
                        // description.
                        String ErrorCode = jsonObject.get("ErrorCode").isJsonNull()?"":jsonObject.get("ErrorCode").getAsString();
                        String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull()?"":jsonObject.get("ErrorDescription").getAsString();

                        // Only the code "000" (case ignored) counts as success; any other code,
                        // including an empty one, leaves every row at flag 0 for a later upload.
                        if(ErrorCode.equalsIgnoreCase("000")){

                            ShiftPatternBDD _ShiftPatternBDD = new ShiftPatternBDD(SyncScreen.this);
                            _ShiftPatternBDD.open();

                            // Rows are read again here at response time, and only those whose id
                            // was part of the upload and which are still at flag 0 are marked as
                            // synced.
                            List<ShiftPattern> _patterns = new ArrayList<>();
                            // For example, with sentIds ["3","8"] and flag-0 rows 3, 8 and 9 at
                            // response time, rows 3 and 8 get flag 1, while row 9, added after
                            // sending, stays at 0.
                            for (ShiftPattern p : _ShiftPatternBDD.getPatternViaFlagComplete(0)) {
                                if (sentIds.contains(String.valueOf(p.getId()))) {
                                    _patterns.add(p);
                                }
                            }

                            for(int i=0;i<_patterns.size(); i++){
                                _patterns.get(i).setFlag(1);
                                // Each row is written back whole under its own id once its flag is
                                // set.
                                _ShiftPatternBDD.updateShiftPattern(_patterns.get(i).getId(),_patterns.get(i));
                            }

                            _ShiftPatternBDD.close();
                            // An empty list means no uploaded row was waiting at flag 0 when the
                            // success code arrived.
                            if(_patterns.size()==0){
                                Toast.makeText(SyncScreen.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(SyncScreen.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(SyncScreen.this, ErrorCode +" : "+ErrorDescription, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Toast.makeText(SyncScreen.this, "onFailure in dataSyncUploadPattern : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * This Method used to Verify the Data of [ShiftPattern Table] with the server
     */
    private void CallPatternVerify(List<String> idInsertedList) {

        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

        // Sends the COLIDs that saveShiftPatternData stored, written into the body by
        // ShiftPatternCOLIDXMLWriter; the reply only decides which toast appears and changes no
        // local data.
        SyncXMLWriter xmlWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyPattern(dataSyncSharedPrefrences.getAccountId()
                , dataSyncSharedPrefrences.getToken()
                , Build.SERIAL
                , xmlWriter.ShiftPatternCOLIDXMLWriter(idInsertedList)
                , "json"
                );
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("dataSyncVerifyPattern", "");

                if (response.body() == null) {
                    Toast.makeText(SyncScreen.this, "Verify failed : HTTP " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }

                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();

                // Uses the same "000" success convention as the upload; on any other code only the
                // description is shown.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncScreen.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncScreen.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SyncScreen.this, "onFailure in dataSyncVerifyPattern : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads the stream to its end in 1024-byte chunks, writing exactly the count each read
     * returns. It then decodes the bytes with the platform default charset through
     * ByteArrayOutputStream.toString(). The stream is not closed here.
     */
    private String readFully(InputStream entityResponse) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = entityResponse.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toString();
    }

    /**
     * Inserts a pattern named "My New Pattern" with its id taken from i, and shows pattern_created
     * only after the insert succeeds.
     */
    private void create() {

        Context context = getApplicationContext();
        ShiftPatternBDD _ShiftPatternBDD = new ShiftPatternBDD(context);

        String strPattern = "My New Pattern";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.error))
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .setIcon(android.R.drawable.ic_dialog_alert);

        if (strPattern.equals("")) {
            CharSequence text = getResources().getString(R.string.pattern_name_cant_empty);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

        } else {
            ShiftPattern _pattern = new ShiftPattern(strPattern);
            // If the insert throws SQLiteConstraintException, the message is shown, the store is
            // closed and i stays unchanged, so the next create tries the same id. For example,
            // after five successful creates, i is back to 0.
            _pattern.setId((int) i);
            _ShiftPatternBDD.open();

            try {
                _ShiftPatternBDD.insertShiftPattern(_pattern);
            } catch (SQLiteConstraintException e) {
                Toast.makeText(SyncScreen.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
                _ShiftPatternBDD.close();
                return;
            }

            _ShiftPatternBDD.close();
            CharSequence text = getResources().getString(R.string.pattern_created);
            int duration = Toast.LENGTH_SHORT;

            // Ids cycle through 0..4
            i++;

            if (i >= 5) {
                i = 0;
            }

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    /**
     * Public with a single View parameter, so it can be bound as a layout click handler.
     */
    public void addPattern(View view){
        create();
    }

    /**
     * This Method prepares the PendingIntent that broadcasts to SyncAlarmReceiver
     */
    private void SetAlarmManager() {
        // Uses request code 0 and flags 0. cancelAlarm builds an equal intent, so getBroadcast
        // yields a PendingIntent that AlarmManager.cancel treats as matching.
        Intent intent = new Intent(this, SyncAlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * @param view
     * This Method to tell the System to fire SyncAlarmReceiver Every "Time Specified"
     */
    public void startAlarm(View view) {
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The interval is in milliseconds, so the first broadcast fires now and then repeats about
        // every 10 seconds, waking the device under RTC_WAKEUP. setRepeating replaces any earlier
        // alarm set with the same PendingIntent.
        int interval = 10000;

        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
        Toast.makeText(this, "Alarm Set", Toast.LENGTH_SHORT).show();
    }


    /**
     * @param view
     * This Method to tell the System to Stop AlarmManager
     */
    public void cancelAlarm(View view) {
        // Works even if startAlarm never ran on this instance, because the manager and an equal
        // PendingIntent are rebuilt here; cancel matches by intent, not by object identity.
        Intent intent = new Intent(this, SyncAlarmReceiver.class);

        if (manager == null) {
            manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        }

        if (manager != null) {
            manager.cancel(pendingIntent);
            Toast.makeText(this, "Alarm Canceled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     *  This Method used to Get or Sync data of [ShiftPattern Table] From the server
     */
    private void CallPatternSync() {
        // Each click fetches the pattern list for the stored account and token; nothing is stored
        // unless the reply has data.
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<ShiftPatternEnt> data = service.dataSyncGetPattern(dataSyncSharedPrefrences.getAccountId()
                        , dataSyncSharedPrefrences.getToken()
                        , Build.SERIAL
                        , "json"
                        );

                data.enqueue(new Callback<ShiftPatternEnt>() {
                    @Override
                    public void onResponse(Call<ShiftPatternEnt> call, Response<ShiftPatternEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncScreen.this, "Sync failed : HTTP " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An empty list shows "No data to Sync", and a first item with a null
                        // COLID shows an error; neither case saves or verifies anything.
                        if(response.body().getData().size()>0){
                            if(response.body().getData().get(0).getCOLID()!=null){
                                saveShiftPatternData(SyncScreen.this,response.body());
                            }else{
                                Toast.makeText(SyncScreen.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(SyncScreen.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShiftPatternEnt> call, Throwable t) {
                        Toast.makeText(SyncScreen.this, "onFailure in ShiftPatternEnt : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Each datum is set to flag 1 before it is stored, so downloaded rows are not sent back by the
     * flag-0 upload. The collected ids go to CallPatternVerify after the store is closed.
     */
    public void saveShiftPatternData(Context mContext, ShiftPatternEnt mShiftPatternEnt) {
        ShiftPatternBDD _ShiftPatternBDD = new ShiftPatternBDD(mContext);
        _ShiftPatternBDD.open();

        List<String> idInsertedList = new ArrayList<>();

        for (ShiftPatternEnt.Datum shiftPattern : mShiftPatternEnt.getData()) {
            try{
                shiftPattern.setFlag(1);
                _ShiftPatternBDD.insertShiftPatternUsingShiftPatternEnt(shiftPattern);
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            }catch(SQLiteConstraintException e){
                // Existing row: try an update instead, keep the id only if it succeeds
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
                // The update is tried only when the insert hits a constraint. remove drops the
                // first equal string: for COLID 7 already stored, "7" is added, and a negative
                // update result takes it out again.
                if(_ShiftPatternBDD.updateShiftPatternUsingShiftPatternEnt(shiftPattern)<0){
                    idInsertedList.remove(String.valueOf(shiftPattern.getCOLID()));
                }
            }
        }

        _ShiftPatternBDD.close();
        CallPatternVerify(idInsertedList);
    }
}
