/*
 * Handles the notes table the same way the pattern sync screen handles patterns, using the same
 * layout and button ids. Download stores each received note with flag 1 in saveNotesData and then
 * reports their COLIDs through CallNotesVerify. Upload sends notes written by SyncXMLWriter and,
 * on code "000", marks as flag 1 only the flag-0 notes whose ids were collected before the
 * request. The Retrofit service and the preferences instance are shared across all the callbacks.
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
import com.pack.myshiftwork.Entities.NotesEnt;
import com.pack.myshiftwork.Note;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.retrofit.ApiClient;
import com.pack.myshiftwork.retrofit.ApiInterface;
import com.pack.myshiftwork.retrofit.SyncXMLWriter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncScreenNote extends AppCompatActivity {

    /**
     * Created once in onCreate and used by every request.
     */
    ApiInterface service;
    /**
     * Assigned in onCreate after the listeners are registered. It is read only inside click
     * handlers, so it is set by the time any request is built.
     */
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    long i = 0;
    private PendingIntent pendingIntent;
    private AlarmManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen);

        service = ApiClient.getClient().create(ApiInterface.class);
        // These calls only register click listeners; no request is made during onCreate.
        CallNotesSync();
        CallNotesUpload();
        this.dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(this);


        // Deletes every note through deleteAll and shows the toast once the store is closed.
        findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteBDD _NoteBDD = new NoteBDD(SyncScreenNote.this);

                _NoteBDD.open();

                _NoteBDD.deleteAll();

                _NoteBDD.close();
                Toast.makeText(SyncScreenNote.this, "Records Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Logs each string from selectAll with its index under the PrintALlNotes tag.
        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteBDD _NoteBDD = new NoteBDD(SyncScreenNote.this);

                _NoteBDD.open();

                List<String> strings = _NoteBDD.selectAll();
                for(int i=0 ; i<strings.size(); i++){
                    Log.d("PrintALlNotes",i+" => "+strings.get(i));
                }

                _NoteBDD.close();
            }
        });
    }

    /**
     * Registers the upload button. Each click records the ids of the flag-0 notes and then sends
     * the payload built by NotesDataXMLWriter.
     */
    private void CallNotesUpload() {
        findViewById(R.id.uploadSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SyncXMLWriter xmlWriter = new SyncXMLWriter();

                Log.d("ResponseS tring", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                NoteBDD noteBDD = new NoteBDD(SyncScreenNote.this);
                noteBDD.open();
                // Holds the raw values of getId. The later contains check compares with equals, so
                // ids match by value, not by reference.
                final List<Object> sentIds = new ArrayList<>();
                for (Note note : noteBDD.getNotesViaFlagComplete(0)) {
                    sentIds.add(note.getId());
                }
                noteBDD.close();

                Call<JsonElement> data = service.dataSyncUploadNotes(dataSyncSharedPrefrences.getAccountId()
                        , dataSyncSharedPrefrences.getToken()
                        , Build.SERIAL
                        , xmlWriter.NotesDataXMLWriter(SyncScreenNote.this)
                        , "json"
                );

                data.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // A null body means an unsuccessful HTTP status under Retrofit, so only
                        // the code is shown.
                        if (response.body() == null) {
                            Toast.makeText(SyncScreenNote.this, "Error " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // A JSON null becomes an empty string, so a missing code leads to the
                        // error branch.
                        String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                        String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();

                        // Only "000" (case ignored) is success; on any other code, notes stay at
                        // flag 0 and are sent again on the next upload.
                        if (ErrorCode.equalsIgnoreCase("000")) {

                            NoteBDD _NoteBDD = new NoteBDD(SyncScreenNote.this);
                            _NoteBDD.open();

                            // Only notes that were at flag 0 when the request was built, and are
                            // still at flag 0 now, are marked as synced.
                            List<Note> _PayDays = new ArrayList<>();
                            // For example, with sentIds [2, 5] and flag-0 notes 2, 5 and 6 now,
                            // notes 2 and 5 get flag 1; note 6 was created after the request was
                            // built and waits for the next upload.
                            for (Note note : _NoteBDD.getNotesViaFlagComplete(0)) {
                                if (sentIds.contains(note.getId())) {
                                    _PayDays.add(note);
                                }
                            }

                            for (int i = 0; i < _PayDays.size(); i++) {
                                _PayDays.get(i).setFlag(1);
                                // Each note is written back whole, under its own id, after its
                                // flag changes.
                                _NoteBDD.updateNote(_PayDays.get(i).getId(), _PayDays.get(i));
                            }

                            _NoteBDD.close();

                            // Zero means none of the sent notes was still at flag 0 when the
                            // success code arrived.
                            if(_PayDays.size()==0){
                                Toast.makeText(SyncScreenNote.this, "Records Are Up to date", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(SyncScreenNote.this, "Records Sync Succesfuly", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SyncScreenNote.this, ErrorCode + " : " + ErrorDescription, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Toast.makeText(SyncScreenNote.this, "Throwable t", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * This Method used to Verify the Data of [Notes Table] with the server
     */
    private void CallNotesVerify(List<String> idInsertedList) {

        Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

        SyncXMLWriter xmlWriter = new SyncXMLWriter();
        // Sends the COLIDs from saveNotesData in a body written by NotesCOLIDXMLWriter; the reply
        // only decides which toast is shown.
        Call<JsonElement> data = service.dataSyncVerifyNotes(dataSyncSharedPrefrences.getAccountId()
                , dataSyncSharedPrefrences.getToken()
                , Build.SERIAL
                , xmlWriter.NotesCOLIDXMLWriter(idInsertedList)
                , "json"
        );

        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = jsonObject.get("ErrorCode").isJsonNull() ? "" : jsonObject.get("ErrorCode").getAsString();
                String ErrorDescription = jsonObject.get("ErrorDescription").isJsonNull() ? "" : jsonObject.get("ErrorDescription").getAsString();

                // On any code other than "000", only the description is shown, without the code.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    Toast.makeText(SyncScreenNote.this, "Records Verified Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SyncScreenNote.this, ErrorDescription, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SyncScreenNote.this, "onFailure in dataSyncVerifyPattern : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the download button; each click fetches notes for the stored account and token.
     */
    private void CallNotesSync() {
        findViewById(R.id.getSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ResponseString", "dataSyncSharedPrefrences.getAccountId() : " + dataSyncSharedPrefrences.getAccountId());
                Log.d("ResponseString", "Build.SERIAL : " + Build.SERIAL);

                Call<NotesEnt> data = service.dataSyncGetNotes(
                        dataSyncSharedPrefrences.getAccountId()
                        , dataSyncSharedPrefrences.getToken()
                        , Build.SERIAL
                        , "json"
                );

                data.enqueue(new Callback<NotesEnt>() {
                    @Override
                    public void onResponse(Call<NotesEnt> call, Response<NotesEnt> response) {
                        if (response.body() == null) {
                            Toast.makeText(SyncScreenNote.this, "Error " + response.code(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty list shows "No data to Sync", and a first item with a null
                        // COLID stops before anything is stored or verified.
                        if (response.body().getData().size() > 0) {
                            if (response.body().getData().get(0).getCOLID()!=null) {
                                saveNotesData(SyncScreenNote.this, response.body());
                            } else {
                                Toast.makeText(SyncScreenNote.this, "Getting Null From Server", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SyncScreenNote.this, "No data to Sync", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<NotesEnt> call, Throwable t) {
                        Toast.makeText(SyncScreenNote.this, "onFailure in NotesEnt : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Sets flag 1 on each received note before inserting it, so the note is not picked up again by
     * the flag-0 upload.
     */
    public void saveNotesData(Context mContext, NotesEnt mNotesEnt) {
        NoteBDD _NoteBDD = new NoteBDD(mContext);
        _NoteBDD.open();

        List<String> idInsertedList = new ArrayList<>();

        for (NotesEnt.Datum note : mNotesEnt.getData()) {
            try{
                note.setFlag(1);
                _NoteBDD.insertNoteUsingNotesEnt(note);
                idInsertedList.add(String.valueOf(note.getCOLID()));
            }catch(SQLiteConstraintException e){
                idInsertedList.add(String.valueOf(note.getCOLID()));
            }
        }

        // The store is closed before the verify request is enqueued; the verify callback does not
        // touch the database.
        _NoteBDD.close();
        CallNotesVerify(idInsertedList);
    }

}
