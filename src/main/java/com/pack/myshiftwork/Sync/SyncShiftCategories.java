/*
 * Syncs shift categories between the local ShiftCatBDD store and the server, with the same
 * download, upload and verify flow as the pay-day screen plus a button that logs every local row.
 * A download inserts each record with flag 1; a record that breaks a constraint updates the
 * existing row instead, and all received COLIDs are then sent to the verify endpoint. An upload
 * snapshots the ids at flag 0, posts the XML from SyncXMLWriter, and on ErrorCode "000" flips
 * those snapshot rows to flag 1. Each reply is checked for both HTTP success and a non-null body
 * before its JSON is read.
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
import com.pack.myshiftwork.Entities.ShiftCategoriesEnt;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.ShiftCat;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The service and preferences set in onCreate are shared by all four button handlers, which read
 * them only when tapped.
 */
public class SyncShiftCategories extends AppCompatActivity {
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
        // Only listeners are registered here, so dataSyncSharedPrefrences may be assigned just
        // below; it is not read until a button is tapped.
        CallShiftTypeSync();
        CallShiftTypeUpload();
        dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(SyncShiftCategories.this);
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes all local shift categories, including ones still at flag 0 that were
                // never uploaded.
                ShiftCatBDD shiftCatBDD = new ShiftCatBDD(SyncShiftCategories.this);
                shiftCatBDD.open();
                shiftCatBDD.deleteAll();
                shiftCatBDD.close();
                Toast.makeText(SyncShiftCategories.this, "Records Deleted Successfully",
                        Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens its own store for each tap and logs every row as "index => row" under the
                // PrintALl tag, for example "0 => ..." for the first row.
                ShiftCatBDD shiftCatBDD = new ShiftCatBDD(SyncShiftCategories.this);
                shiftCatBDD.open();
                List<String> strings = shiftCatBDD.selectAll();
                for (int i = 0; i < strings.size(); i++) {
                    Log.d("PrintALl", i + " => " + strings.get(i));
                }
                shiftCatBDD.close();
            }
        });


    }


    /**
     * Wires the upload button; the pending-id snapshot taken on tap decides which rows may be
     * marked synced once the server accepts the upload.
     */
    private void CallShiftTypeUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncXMLWriter xmlWriter = new SyncXMLWriter();
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
                // Ids pending before this upload; only these are marked synced on success.
                ShiftCatBDD pendingBDD = new ShiftCatBDD(SyncShiftCategories.this);
                pendingBDD.open();
                final List<String> pendingIds = new ArrayList<>();
                for (ShiftCat pending : pendingBDD.getRotationViaFlagComplete(0)) {
                    pendingIds.add(String.valueOf(pending.getId()));
                }
                pendingBDD.close();
                // The request body is the XML built by SyncXMLWriter at tap time, not a
                // serialisation of the pendingIds list.
                Call<JsonElement> data = service.dataSyncUploadShiftCategories(
                        dataSyncSharedPrefrences.getAccountId(),
                        dataSyncSharedPrefrences.getToken(),
                        Build.SERIAL,
                        xmlWriter.ShiftCategoriesXMLWriter(SyncShiftCategories.this),
                        "json");
                data.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // isSuccessful() rejects any non-2xx status even when a body exists, so
                        // the toast reads for example "Upload failed : 401" and nothing is marked.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(SyncShiftCategories.this, "Upload failed : " + response.code(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // A JSON null ErrorCode or ErrorDescription becomes "", so a null code
                        // always takes the error branch.
                        String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                        String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();
                        if (ErrorCode.equalsIgnoreCase("000")) {
                            // Mark all locally pending shift categories as synced
                            ShiftCatBDD shiftCatBDD = new ShiftCatBDD(SyncShiftCategories.this);
                            shiftCatBDD.open();
                            // Rows still at flag 0 that were pending when the upload was sent are
                            // the ones it was meant to deliver. Marking them 1 stops them being
                            // sent again.
                            List<ShiftCat> _ShiftCats = new ArrayList<>();
                            // Keeps only rows that are still at flag 0 and were also in the
                            // snapshot. For example, with snapshot {2, 4} and current flag-0 rows
                            // {4, 9}, only row 4 is updated: row 2 has already changed and row 9
                            // arrived after the tap.
                            for (ShiftCat pending : shiftCatBDD.getRotationViaFlagComplete(0)) {
                                if (pendingIds.contains(String.valueOf(pending.getId()))) {
                                    _ShiftCats.add(pending);
                                }
                            }
                            for (int i = 0; i < _ShiftCats.size(); i++) {
                                _ShiftCats.get(i).setFlag(1);
                                // The id is narrowed to int for updateShiftCat, so it relies on
                                // ids staying within the int range.
                                shiftCatBDD.updateShiftCat((int) _ShiftCats.get(i).getId(), _ShiftCats.get(i));
                            }
                            shiftCatBDD.close();
                            // Counting the rows actually updated, rather than the snapshot, means
                            // "Up to date" also appears when every snapshot row had already left
                            // flag 0.
                            if (_ShiftCats.size() == 0) {
                                Toast.makeText(SyncShiftCategories.this, "Records Are Up to date",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SyncShiftCategories.this,
                                        "Records Sync Succesfuly",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncShiftCategories.this, ErrorCode + " : " + ErrorDescription,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Network or conversion failures show this fixed text and leave every flag
                        // unchanged.
                        Toast.makeText(SyncShiftCategories.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Sends the list of received COLIDs back as XML so the server can confirm the download; it
     * runs after the local writes are done and its result only affects the toast.
     */
    private void CallShiftTypeVerify(List<String> idInsertedList) {
        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);
        SyncXMLWriter xmlWriter = new SyncXMLWriter();
        Call<JsonElement> data = service.dataSyncVerifyShiftCategories(
                dataSyncSharedPrefrences.getAccountId(),
                dataSyncSharedPrefrences.getToken(),
                Build.SERIAL,
                xmlWriter.ShiftCategoriesCOLIDXMLWriter(idInsertedList),
                "json");
        data.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Non-2xx statuses and empty bodies stop here, before the JSON is read, with the
                // HTTP code in the toast.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(SyncShiftCategories.this, "Verify failed : " + response.code(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();
                // Only the exact code "000", ignoring case, counts as verified.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncShiftCategories.this, "Records Verified Successfully",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(SyncShiftCategories.this, ErrorDescription,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {

                Toast.makeText(SyncShiftCategories.this, "onFailure in dataSyncVerifyPattern : " + throwable.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the download button: fetch the server's shift categories and hand a non-empty reply to
     * saveShiftRotationData.
     */
    private void CallShiftTypeSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<ShiftCategoriesEnt> data = service.dataSyncGetShiftCategories(
                        dataSyncSharedPrefrences.getAccountId(),
                        dataSyncSharedPrefrences.getToken(),
                        Build.SERIAL, "json");
                data.enqueue(new retrofit2.Callback<ShiftCategoriesEnt>() {
                    @Override
                    public void onResponse(Call<ShiftCategoriesEnt> call, Response<ShiftCategoriesEnt> response) {

                        // A failed status or empty body is reported with its HTTP code, and
                        // nothing is written locally.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(SyncShiftCategories.this, "Download failed : " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.body().getData().size() > 0) {
                            // Only the first record's COLID is tested; a null there drops the
                            // whole batch, and a non-null one saves all of them.
                            if (response.body().getData().get(0).getCOLID() != null) {
                                saveShiftRotationData(SyncShiftCategories.this, response.body());
                            } else {
                                Toast.makeText(SyncShiftCategories.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncShiftCategories.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShiftCategoriesEnt> call, Throwable t) {
                        Toast.makeText(SyncShiftCategories.this, "onFailure in PayDayEnt : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Writes each received category locally and collects its COLID whether it was inserted or
     * updated, so verification covers every record the server sent.
     */
    public void saveShiftRotationData(Context context, ShiftCategoriesEnt shiftCategoriesEnt) {
        ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
        shiftCatBDD.open();
        List<String> idInsertedList = new ArrayList<>();
        for (ShiftCategoriesEnt.Datum shiftPattern : shiftCategoriesEnt.getData()) {
            try {
                // Set before the insert and kept for the fallback update, so both new and existing
                // rows end up at flag 1 and are left out of the next upload's flag-0 query.
                shiftPattern.setFlag(1);
                shiftCatBDD.insertShiftCatUsingShiftCatEnt(shiftPattern);
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            } catch (SQLiteConstraintException e) {
                // Already stored locally; report it and update the existing row
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
                // On a constraint conflict the existing row is overwritten with the server's
                // values, so a re-download refreshes local copies instead of skipping them.
                shiftCatBDD.updateShiftRotationUsingShiftPatternEnt(shiftPattern);
            }
        }
        shiftCatBDD.close();
        // Runs once per download, after the store is closed, with every COLID from the batch.
        CallShiftTypeVerify(idInsertedList);
    }
}
