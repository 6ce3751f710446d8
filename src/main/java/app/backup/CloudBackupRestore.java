/*
 * Restores a user's schedule data from a remote backup service and manages the backups stored
 * there. Sign-in runs in SignInTask, which saves the account and then shows the account's backups
 * in a searchable dialog. Picking a backup goes through onSelected to a confirm dialog, and then
 * either to DeleteBackupTask or to ApplyBackupTask. Applying runs a chain in which each fetch
 * method posts the saved account id, token and backup id, parses the JSON with Gson and hands it
 * to a save method. Each save method rewrites its local table and then calls the next fetch.
 * Instances share the static list dialog and backup list, and each instance keeps its own context,
 * params and progress dialog.
 */
package app.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.R;

import app.schedule.model.BackupListResponse;
import app.schedule.model.CategoryResponse;
import app.schedule.model.CharacterResponse;
import app.schedule.model.EventTypeResponse;
import app.schedule.model.LabelResponse;
import app.schedule.model.LastPatternResponse;
import app.schedule.model.NoteResponse;
import app.schedule.model.PatternResponse;
import app.schedule.model.RotationResponse;
import app.schedule.model.SettingsResponse;
import app.schedule.model.ShiftEventResponse;
import app.schedule.model.ShiftResponse;
import app.schedule.model.ShiftTypeResponse;

import app.ui.adapters.BackupListAdapter;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import model.Group;
import model.SelectionListener;

import app.util2.AppUtils;
import app.ads.SyncPreferences;
import app.ads.LoginPreferences;

import java.io.BufferedReader;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SelectionListener so that BackupListAdapter can report an apply or delete choice back
 * through onSelected.
 */
public class CloudBackupRestore implements SelectionListener {
    /**
     * Static, so every instance sees the list most recently passed to showBackupList.
     */
    public static List<BackupListResponse.BackupEntry> backupList = new ArrayList<>();
    /**
     * Static, so the instances that onSelected and confirmDelete create can still dismiss the
     * backup list dialog that showBackupList opened on another instance.
     */
    public static AlertDialog alertDialog;
    /**
     * The server root can be overridden by the myshiftwork.server system property; every endpoint
     * below is appended to it, so it must end with a slash.
     */
    static  String baseUrl = System.getProperty("myshiftwork.server", "https://api.backup.example/");
    /**
     * Set only by showProgress during a restore. executeRequest throws IOError on a network
     * failure only while this is non-null, and dismissProgress sets it back to null.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Form fields that signIn and deleteBackup fill before starting their tasks, which read this
     * field from the background thread; the restore chain builds its own list in requestWithAuth
     * instead.
     */
    List<NameValuePair> params;
    String method = "POST";
    /**
     * Most public entry points overwrite this, and the inner tasks and dialog callbacks read it
     * later, so it holds the context of the most recent call on this instance.
     */
    Context context;
    /**
     * Percentage shown in the horizontal progress dialog, which has the default maximum of 100;
     * the chain raises it through 2, 4, 8, 15, 25, 35, 45, 48, 70, 85 and 95.
     */
    float progress = 0;


    /**
     * The labels step of the restore chain. It deletes all labels, inserts each downloaded row
     * with a flag of 1, and then continues with pay days.
     */
    private void saveLabels(Context context, LabelResponse labelResponse) {
        // The DAO is built from the field rather than the parameter; both hold the same context,
        // because fetchLabels stores its argument in the field just before calling here.
        NoteDao noteDao = new NoteDao(this.context);
        noteDao.open();
        noteDao.deleteAllLabels();
        for (LabelResponse.LabelRow item : labelResponse.getData()) {
            noteDao.insertLabelEntry(item, 1);
        }
        noteDao.close();
        fetchPayDays(context);

    }

    /**
     * Asks before deleting the backup whose id onSelected has already saved in SyncPreferences.
     * The request itself runs only when the user taps yes.
     */
    private void confirmDelete(Context context) {
        this.context = context;
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        }
        builder.setMessage(context.getResources().getString(R.string.backup_delete_title))
                .setTitle(context.getResources().getString(R.string.alert))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.logFirebaseEvent(CloudBackupRestore.this.context, "RestoreDataclouddeletebackupdone", "RestoreDataclouddeletebackupdone", "RestoreDataclouddeletebackupdone");
                        dialog.cancel();
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // A fresh instance does the delete, so deleteBackup fills that instance's
                        // params and context, which its DeleteBackupTask then reads.
                        CloudBackupRestore cloudBackupRestore = new CloudBackupRestore();
                        cloudBackupRestore.deleteBackup(CloudBackupRestore.this.context);
                    }
                }).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The indeterminate argument is not used; the dialog is always horizontal with a 0 to 100 bar
     * that updateProgress moves.
     */
    private void showProgress(Context context, boolean indeterminate) {
        if (BaseAppCompatActivity.isDarkModeActive()) {
            progressDialog = new ProgressDialog(context, R.style.AlertDialogDarkTheme);
        } else {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(context.getResources().getString(R.string.downloading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled, so during a restore it stays up until dismissProgress
        // runs at the end of the chain or on failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Replaces the local pay days with the downloaded rows and then moves the chain on to types.
     */
    public void savePayDays(Context context, LastPatternResponse lastPdResponse) {
        PaydayDao paydayDao = new PaydayDao(context);
        paydayDao.open();
        paydayDao.clear();
        for (LastPatternResponse.LastPatternRow item : lastPdResponse.getData()) {
            // If inserting a row throws for any reason, for example because a matching row is
            // still present, the same row is written with updatePayday instead, so one bad row
            // does not stop the loop.
            try {
                paydayDao.insertSyncedPayday(item, 1);
            } catch (Exception e) {
                e.printStackTrace();
                paydayDao.updatePayday(item);
            }
        }
        paydayDao.close();
        fetchTypes(context);
    }

    /**
     * Writes the downloaded settings without clearing first, and then continues the chain with
     * holidays.
     */
    public void saveSettings(Context context, SettingsResponse settingsResponse) {
        SettingsDao settingsDao = new SettingsDao(context);
        settingsDao.openDatabase();
        // Null entries in the list are skipped. Every other entry writes record 1, so if the
        // response holds several entries, the last one wins.
        for (SettingsResponse.Settings2 item : settingsResponse.getData()) {
            if (item != null) {
                // Any slash in the payday value becomes a dash before saving, so "x/y/z" is stored
                // as "x-y-z".
                if (item.getPayday().contains("/")) {
                    item.setPayday(item.getPayday().replace("/", "-"));
                }
                settingsDao.updateSettingsFromRecord(1, item);
            }
        }
        settingsDao.close();
        fetchHolidays(context);
    }

    /**
     * The categories step: it clears the table, inserts each row with a flag of 1, and then
     * fetches notes.
     */
    public void saveCategories(Context context, ShiftTypeResponse categoryResponse) {
        CategoryDao categoryDao = new CategoryDao(context);
        categoryDao.open();
        categoryDao.clear();
        for (ShiftTypeResponse.ShiftTypeRow item : categoryResponse.getData()) {
            categoryDao.insertCategoryFromSync(item, 1);
        }
        categoryDao.close();
        fetchNotes(context);
    }

    /**
     * The dates step: it clears the table, inserts each shift row with a flag of 1, and then
     * fetches calendar events.
     */
    public void saveDates(Context context, ShiftResponse dateResponse) {
        DateDao dcrud = new DateDao(context);
        dcrud.open();
        dcrud.clear();
        for (ShiftResponse.ShiftRow item : dateResponse.getData()) {
            dcrud.insertWithSyncFlag(item, 1);
        }
        dcrud.close();
        fetchCalEvents(context);
    }

    /**
     * The patterns step, which runs after holidays and before categories.
     */
    public void savePatterns(Context context, CategoryResponse patternResponse) {
        PatternDao pcrud = new PatternDao(context);
        pcrud.open();
        // Pattern 1 is read, given row id 0 and written back through updatePattern before the
        // table is cleared. If no pattern 1 exists and getPattern returns null, setRowId throws
        // here.
        Group firstPattern = pcrud.getPattern(1);
        firstPattern.setRowId(0);
        pcrud.updatePattern(firstPattern.getRowId(), firstPattern);
        pcrud.clear();
        // Resets the saved selected position to 1 before the downloaded patterns are inserted.
        pcrud.saveSelectedPos(1);
        for (CategoryResponse.CategoryRow item : patternResponse.getData()) {
            // A row that breaks a table constraint, such as a duplicate key, is dropped without a
            // log entry, and the remaining rows still go in.
            try {
                pcrud.insertPatternFromSync(item, 1);
            } catch (SQLiteConstraintException e) {
            }
        }
        pcrud.close();
        fetchCategories(context);


    }

    /**
     * The rotations step: it clears the table, inserts each row, and then fetches rota dates.
     */
    public void saveRotations(Context context, PatternResponse rotationsRsp) {
        RotationDao rotationDao = new RotationDao(context);
        rotationDao.open();
        rotationDao.clear();
        for (PatternResponse.PatternRow item : rotationsRsp.getData()) {
            rotationDao.insertSynced(item, 1);
        }
        rotationDao.close();
        fetchRotaDates(context);
    }

    /**
     * The last step of the restore chain. After the rota dates are written, the progress dialog is
     * closed, and ApplyBackupTask then restarts the main screen.
     */
    public void saveRotaDates(Context context, RotationResponse rotaDateResponse) {
        RotaDateDao rotaDateDao = new RotaDateDao(context);
        rotaDateDao.open();
        rotaDateDao.clear();
        for (RotationResponse.RotationRow item : rotaDateResponse.getData()) {
            rotaDateDao.insertSynced(item, 1);
        }
        rotaDateDao.close();
        dismissProgress();
    }

    /**
     * The types step: it clears the table, inserts each row raw with a flag of 1, and then fetches
     * dates.
     */
    public void saveTypes(Context context, CharacterResponse typeResponse) {
        TypeDao typeDao = new TypeDao(context);
        typeDao.open();
        typeDao.clear();
        for (CharacterResponse.CharacterRow item : typeResponse.getData()) {
            typeDao.insertRaw(item, 1);
        }
        typeDao.close();
        fetchDates(context);
    }

    /**
     * Called by the backup list adapter. Any value other than "apply" is treated as a delete
     * request.
     */
    @Override
    public void onSelected(String selected, int selectedValue) {
        if (selected.equals("apply")) {
            AppUtils.logFirebaseEvent(context, "RestoreDatacloudpplyBackup", "RestoreDatacloudpplyBackup", "RestoreDatacloudpplyBackup");
            // The backup id is saved before confirming, because requestWithAuth and deleteBackup
            // read it back from SyncPreferences rather than taking it as an argument.
            SyncPreferences.getInstance(context).saveBackupId(String.valueOf(selectedValue));
            // The new instance gets this instance's context, so its own ApplyBackupTask and
            // progress dialog work from that context.
            new CloudBackupRestore().confirmApply(selectedValue, context);
        } else {
            AppUtils.logFirebaseEvent(context, "RestoreDataclouddeletebackup", "RestoreDataclouddeletebackup", "RestoreDataclouddeletebackup");
            SyncPreferences.getInstance(context).saveBackupId(String.valueOf(selectedValue));
            CloudBackupRestore cloudBackupRestore = new CloudBackupRestore();
            cloudBackupRestore.confirmDelete(context);
        }
    }

    /**
     * Posts the account credentials to the backup list endpoint and returns the raw JSON, or null
     * when executeRequest could not get a JSON object. SignInTask calls it on its background
     * thread.
     */
    public JSONObject fetchBackupList(Context context) {
        JSONObject outJson = new JSONObject();
        var url = baseUrl+"api/data_restore_service.ashx?backup_list";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        return outJson;

    }

    /**
     * The calendar events step: progress goes to 70, and then saveCalEvents continues with
     * rotations. A null or empty reply ends here without calling the next step, unlike the other
     * fetch methods.
     */
    public void fetchCalEvents(Context context) {
        JSONObject outJson = new JSONObject();
        var url = baseUrl+"api/data_restore_service.ashx?cal_events";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        ShiftEventResponse calEventResponse;
        Gson gson = new Gson();

        // A null reply and an object with no keys are treated alike. In the other fetch methods
        // either one skips straight to the next fetch, so that table is left as it was.
        if (outJson != null && outJson.length() > 0) {
            calEventResponse = gson.fromJson(outJson.toString(), ShiftEventResponse.class);
            progress = 70;
            this.updateProgress(progress);
            saveCalEvents(context, calEventResponse);
        }

    }


    /**
     * Builds the account_id, token and backup_id form fields from SyncPreferences and sends them
     * to the URL and method in args[0] and args[1]. It uses a local list, so the params field is
     * not changed.
     */
    public JSONObject requestWithAuth(Context context, String[] args) {
        JSONObject outJson = new JSONObject();
        SyncPreferences syncPreferences = SyncPreferences.getInstance(context);
        BasicNameValuePair param1 = new BasicNameValuePair("account_id", String.valueOf(syncPreferences.getAccountId()));
        BasicNameValuePair param2 = new BasicNameValuePair("token", syncPreferences.getToken());
        BasicNameValuePair param3 = new BasicNameValuePair("backup_id", syncPreferences.getBackupId());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        outJson = this.executeRequest(args[0], args[1], params);
        return outJson;
    }

    /**
     * Shows the final confirmation before the selected backup replaces the local data.
     */
    public void confirmApply(int itemRowId, Context context) {
        this.context = context;
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(this.context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(this.context, R.style.DialogTheme);
        }
        builder.setMessage(context.getResources().getString(R.string.RestoreFromCloudDeleteConfirmation))
                .setTitle(context.getResources().getString(R.string.alert))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The id is saved again from the argument, so the restore uses the backup
                        // that was tapped even if the preference changed while the dialog was
                        // open.
                        SyncPreferences.getInstance(CloudBackupRestore.this.context).saveBackupId(String.valueOf(itemRowId));
                        dialog.cancel();
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            // The field is cleared, so a later confirm tap on this static dialog
                            // finds it null rather than a dismissed dialog.
                            alertDialog = null;
                        }
                        AppUtils.logFirebaseEvent(CloudBackupRestore.this.context, "RestoreDatacloudusingbackup", "RestoreDatacloudusingbackup", "RestoreDatacloudusingbackup");

                        // The whole restore chain runs inside this task. Its onPreExecute creates
                        // progressDialog, which makes executeRequest throw IOError on network
                        // failures during the chain.
                        ApplyBackupTask applyBackupTask = new ApplyBackupTask();
                        applyBackupTask.execute();
                    }
                }).setNegativeButton(CloudBackupRestore.this.context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the delete request from the saved account id, token and backup id, plus a type field,
     * and runs it in DeleteBackupTask. The fields go into the params field, because the task reads
     * them from there.
     */
    public void deleteBackup(Context context) {
        this.context = context;
        SyncPreferences syncPreferences = SyncPreferences.getInstance(context);
        var url  =  baseUrl+"api/data_backup_service.ashx?delete";
        BasicNameValuePair param1 = new BasicNameValuePair("account_id", String.valueOf(syncPreferences.getAccountId()));
        BasicNameValuePair param2 = new BasicNameValuePair("token", String.valueOf(syncPreferences.getToken()));
        BasicNameValuePair param3 = new BasicNameValuePair("backup_id", String.valueOf(syncPreferences.getBackupId()));
        BasicNameValuePair param4 = new BasicNameValuePair("type", "json/xml");

        params = new ArrayList<NameValuePair>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);
        String[] args = {url, method};
        DeleteBackupTask deleteBackupTask = new DeleteBackupTask();
        deleteBackupTask.execute(args);
    }

    /**
     * The holidays step. On a non-empty reply, progress goes to 4 and saveHolidays runs and then
     * calls fetchPatterns; otherwise fetchPatterns is called directly.
     */
    public void fetchHolidays(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?holidays";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        EventTypeResponse eventTypeResponse;
        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            eventTypeResponse = gson.fromJson(outJson.toString(), EventTypeResponse.class);
            progress = 4;
            this.updateProgress(progress);
            saveHolidays(context, eventTypeResponse);
        } else {
            fetchPatterns(this.context);
        }

    }


    /**
     * The notes step, at progress 25. It saves the notes and then fetches labels, or fetches
     * labels directly when the reply is empty.
     */
    public void fetchNotes(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?notes";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        NoteResponse noteRsp;
        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            noteRsp = gson.fromJson(outJson.toString(), NoteResponse.class);
            progress = 25;
            this.updateProgress(progress);
            saveNotes(context, noteRsp);
        } else {
            fetchLabels(this.context);
        }


    }

    /**
     * The labels step, which also reports 25. It saves the labels and then fetches pay days, or
     * goes straight to pay days.
     */
    public void fetchLabels(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?labels";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        LabelResponse labResponse;
        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            labResponse = gson.fromJson(outJson.toString(), LabelResponse.class);
            progress = 25;
            this.updateProgress(progress);
            saveLabels(context, labResponse);
        } else {
            fetchPayDays(this.context);
        }


    }

    /**
     * The pay days step, at progress 35. It saves the pay days and then fetches types, or goes
     * straight to types.
     */
    public void fetchPayDays(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?pay_days";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        LastPatternResponse lastPdResponse;
        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            lastPdResponse = gson.fromJson(outJson.toString(), LastPatternResponse.class);
            progress = 35;
            this.updateProgress(progress);
            savePayDays(context, lastPdResponse);
        } else {

            fetchTypes(this.context);

        }


    }

    /**
     * The first step of the restore chain, called from ApplyBackupTask. It reports progress 2 and
     * saves the settings, or skips to holidays when the reply is null or empty.
     */
    public void fetchSettings(Context context) {
        JSONObject outJson = new JSONObject();
        var url  =  baseUrl+"api/data_restore_service.ashx?settings";

        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        SettingsResponse settingsResponse;
        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            settingsResponse = gson.fromJson(outJson.toString(), SettingsResponse.class);
            progress = 2;
            this.updateProgress(progress);
            saveSettings(context, settingsResponse);
        } else {
            fetchHolidays(this.context);
        }
    }

    /**
     * The categories step, at progress 15. It saves the categories and then fetches notes, or goes
     * straight to notes.
     */
    public void fetchCategories(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?categories";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        ShiftTypeResponse categoryResponse;
        Gson gson = new Gson();
        if (outJson != null && outJson.length() > 0) {
            categoryResponse = gson.fromJson(outJson.toString(), ShiftTypeResponse.class);
            progress = 15;
            this.updateProgress(progress);
            saveCategories(context, categoryResponse);
        } else {
            fetchNotes(this.context);
        }
    }

    /**
     * The dates step, at progress 48. It saves the dates and then fetches calendar events, or goes
     * straight to calendar events.
     */
    public void fetchDates(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?dates";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);

        ShiftResponse dRsp;

        Gson gson = new Gson();

        if (outJson != null && outJson.length() > 0) {
            dRsp = gson.fromJson(outJson.toString(), ShiftResponse.class);
            progress = 48;
            this.updateProgress(progress);
            saveDates(context, dRsp);
        } else {

            fetchCalEvents(this.context);

        }
    }

    /**
     * The patterns step. Unlike the other steps, it reports progress 8 before the request, so the
     * bar moves even when the reply is empty.
     */
    public void fetchPatterns(Context context) {
        JSONObject outJson = new JSONObject();
        var url  =  baseUrl+"api/data_restore_service.ashx?patterns";
        this.context = context;
        CategoryResponse patternResponse;
        Gson gson = new Gson();
        String[] args = {url, method};
        progress = 8;
        this.updateProgress(progress);

        outJson = requestWithAuth(this.context, args);
        if (outJson != null && outJson.length() > 0) {
            patternResponse = gson.fromJson(outJson.toString(), CategoryResponse.class);

            savePatterns(context, patternResponse);
        } else {
            fetchCategories(this.context);
        }
    }

    /**
     * The rotations step, at progress 85. It saves the rotations and then fetches rota dates, or
     * goes straight to rota dates.
     */
    public void fetchRotations(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?rotations";
        this.context = context;
        PatternResponse rotationsRsp;
        Gson gson = new Gson();
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);
        if (outJson != null && outJson.length() > 0) {
            progress = 85;
            this.updateProgress(progress);
            rotationsRsp = gson.fromJson(outJson.toString(), PatternResponse.class);
            saveRotations(context, rotationsRsp);
        } else {
            fetchRotaDates(this.context);
        }
    }

    /**
     * The final fetch. Both branches close the progress dialog, either here or in saveRotaDates,
     * and the returned JSON is not used by any caller in this class.
     */
    public JSONObject fetchRotaDates(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?rota_dates";
        this.context = context;
        RotationResponse rotaDateResponse;
        Gson gson = new Gson();
        String[] args = {url, method};
        outJson = requestWithAuth(context, args);
        if (outJson != null && outJson.length() > 0) {
            progress = 95;
            updateProgress(progress);
            rotaDateResponse = gson.fromJson(outJson.toString(), RotationResponse.class);
            saveRotaDates(context, rotaDateResponse);
        } else {
            dismissProgress();
        }
        return outJson;
    }

    /**
     * The types step, at progress 45. It saves the types and then fetches dates, or goes straight
     * to dates.
     */
    public void fetchTypes(Context context) {
        JSONObject outJson = new JSONObject();
         var url  =  baseUrl+"api/data_restore_service.ashx?types";
        this.context = context;
        String[] args = {url, method};
        outJson = requestWithAuth(this.context, args);
        CharacterResponse typeResponse;
        Gson gson = new Gson();
        if (outJson != null && outJson.length() > 0) {
            progress = 45;
            this.updateProgress(progress);
            typeResponse = gson.fromJson(outJson.toString(), CharacterResponse.class);
            saveTypes(context, typeResponse);

        } else {
            fetchDates(this.context);
        }
    }

    /**
     * Opens a cancelable dialog that lists the given backups, with a search box that filters them
     * as the user types.
     */
    public void showBackupList(Context context, List<BackupListResponse.BackupEntry> backupsList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backuplist, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        EditText searchBox = layout.findViewById(R.id.searchEdt);
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        }
        // This assigns the static list shared by all instances, not a per-instance copy.
        this.backupList = backupsList;
        ListView simpleList = layout.findViewById(R.id.lvSelectList);
        // Passing this instance as the listener means a choice in the list arrives in this
        // instance's onSelected.
        BackupListAdapter customAdapter = new BackupListAdapter(this, context, backupList);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter and logs a search event, so typing five
                // characters logs five events.
                customAdapter.getFilter().filter(s);
                AppUtils.logFirebaseEvent(context, "RestoreDatacloudsearchingbackup", "RestoreDatacloudsearchingbackup", "RestoreDatacloudsearchingbackup");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setCancelable(true);
        builder.setView(layout);
        simpleList.setAdapter(customAdapter);
        // The click listener does nothing, so any reaction to a tapped row has to come from the
        // adapter through the listener passed in above.
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

            }
        });

        // Stored in the static field, so the confirm dialogs, which may run on other instances,
        // can close the list.
        alertDialog = builder.create();
        alertDialog.show();


    }


    /**
     * Picks the sign-in endpoint from the saved login type and then posts the email and password
     * in SignInTask. For example, type 2 uses gmail_sign_in, type 3 uses fb_sign_in, and any other
     * value, including 0 or 1, uses the plain sign_in.
     */
    public void signIn(String email, String password, Context context) {
        String url;
        this.context = context;
        LoginPreferences loginPreferences = LoginPreferences.getInstance(context);
        int loginType = loginPreferences.getLoginType();
        if (loginType == 2) {
            url = baseUrl+"api/account.ashx?gmail_sign_in";
        } else if (loginType == 3) {
            url = baseUrl+"api/account.ashx?fb_sign_in";

        } else {
            url = baseUrl+"api/account.ashx?sign_in";
        }
        BasicNameValuePair param1 = new BasicNameValuePair("email_address", email);
        BasicNameValuePair param2 = new BasicNameValuePair("password", password);
        // The field is replaced rather than appended to, so a sign-in never sends fields left over
        // from an earlier delete.
        params = new ArrayList<NameValuePair>();

        params.add(param1);
        params.add(param2);
        String[] args = {url, method};
        SignInTask signInTask = new SignInTask();
        signInTask.execute(args);
    }

    /**
     * Closes the restore progress dialog if it is showing and ignores any exception from dismiss.
     * The field is always set to null afterwards, so later requests no longer throw IOError.
     */
    protected void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            this.progressDialog = null;
        }
    }

    /**
     * Returns null whenever the request fails, the body cannot be read, or the body is not a JSON
     * object. Callers must check for null. In the restore chain a request that fails throws
     * IOError instead.
     */
    public JSONObject executeRequest(String url, String method, List<NameValuePair> params) {
        // Stays null when the request fails; reading it then throws inside the next try, which
        // leaves json as "", and parsing "" fails, so the method returns null.
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        // Set only by a protocol or I/O failure. An UnsupportedEncodingException from building the
        // form entity is logged but does not trigger the IOError below.
        IOException failure = null;
        // defaultHttpClient
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {
            // The method strings are compared by identity. That matches here because the method
            // field and these literals are the same interned string constant; any other value
            // sends no request.
            if (method == "POST") {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else if (method == "GET") {
                // request method is GET
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // For GET, the encoded fields are appended to the URL, so {token=a b} becomes
                // "?token=a+b".
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            failure = e;
        } catch (IOException e) {
            e.printStackTrace();
            failure = e;
        }

        try {
            // UTF-8 decoding replaces malformed bytes instead of throwing. Each line
            // gets a trailing newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // The client is shut down in finally, so a new connection manager is used and released
            // on every call, whether the read worked or not.
            httpClient.getConnectionManager().shutdown();
        }

        // try parse the string to a JSON object
        try {
            // A body that is not a JSON object, such as an HTML error page or a JSON array, leaves
            // jObj null.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        // In the restore chain (the only caller that shows progressDialog) a step that could not
        // reach the server ends the chain, and ApplyBackupTask reports the failure.
        if (failure != null && progressDialog != null) {
            throw new IOError(failure);
        }

        return jObj;
    }

    /**
     * Moves the horizontal bar to the whole-number part of the percentage, so 70.0 shows as 70. It
     * assumes showProgress has already created the dialog.
     */
    protected void updateProgress(float percentage) {
        progressDialog.setProgress((int) percentage);
    }

    /**
     * The calendar events step: it deletes every stored event, inserts each downloaded event
     * without a sync flag argument, and then fetches rotations.
     */
    public void saveCalEvents(Context context, ShiftEventResponse calEvnRsp) {
        CalEventDao cCrud = new CalEventDao(context);
        cCrud.open();
        cCrud.deleteAll();
        for (ShiftEventResponse.ShiftEventRow evn : calEvnRsp.getData()) {
            cCrud.insertEventRecord(evn);
        }
        cCrud.close();
        fetchRotations(context);


    }

    /**
     * The holidays step: it clears the table, sets the delete-all check in SyncPreferences,
     * inserts each row with a flag of 1, and then fetches patterns.
     */
    public void saveHolidays(Context context, EventTypeResponse eventTypeResponse) {
        HolidayDao hcrud = new HolidayDao(context);
        hcrud.open();
        hcrud.clear();

        SyncPreferences syncPreferences = SyncPreferences.getInstance(context);
        // The flag is set before any row is inserted, so it is already true even if an insert
        // below throws.
        syncPreferences.setDeleteAllCheck(true);

        for (EventTypeResponse.EventTypeRow item : eventTypeResponse.getData()) {
            hcrud.insertRecord(item, 1);
        }
        hcrud.close();
        fetchPatterns(context);
    }

    /**
     * The notes step: it clears the notes, inserts each row with a flag of 1, and then fetches
     * labels.
     */
    public void saveNotes(Context context, NoteResponse noteRsp) {
        NoteDao nCrud = new NoteDao(context);
        nCrud.open();
        nCrud.clear();
        for (NoteResponse.NoteRow item : noteRsp.getData()) {
            nCrud.insertNoteEntry(item, 1);
        }
        nCrud.close();
        fetchLabels(context);
    }

    /**
     * Sends the delete request prepared by deleteBackup and turns the server's ErrorCode into one
     * of five toast messages.
     */
    public class DeleteBackupTask extends AsyncTask<String, Integer, Integer> {
        JSONObject response = new JSONObject();

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            AppUtils.dismissProgress();
            // Each result code from doInBackground shows exactly one toast, and no code outside 0
            // to 4 is produced.
            if (integer == 0) {
                AppUtils.showToast(context.getResources().getString(R.string.backup_unknown_error), context);
            }
            if (integer == 1) {
                AppUtils.showToast(context.getResources().getString(R.string.backup_success_delete), context);
            }
            if (integer == 2) {
                AppUtils.showToast(context.getResources().getString(R.string.backup_parameter_not_supplied), context);
            }
            if (integer == 3) {
                AppUtils.showToast(context.getResources().getString(R.string.backup_token_expired), context);
            }
            if (integer == 4) {
                AppUtils.showToast(context.getResources().getString(R.string.backup_not_found), context);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(context);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Maps the server codes as follows: "000" gives 1, "001" gives 2, "002" gives 3 and
            // "003" gives 4. A code of "999", any other code, a missing ErrorCode, or a null
            // response (which throws and is caught) all give 0.
            int isDeleted = 0;// 0- unknown error, 1 - deleted, 2-parameter not supplied, 3 - token expired, 4 - backup not found
            response = executeRequest(strings[0], strings[1], params);
            try {
                if (response.getString("ErrorCode").equals("000")) {
                    return 1;
                } else if (response.getString("ErrorCode").equals("001")) {
                    return 2;
                } else if (response.getString("ErrorCode").equals("002")) {
                    return 3;
                } else if (response.getString("ErrorCode").equals("003")) {
                    return 4;
                } else if (response.getString("ErrorCode").equals("999")) {
                    return isDeleted;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isDeleted;
        }
    }

    /**
     * Posts the sign-in fields and, when the reply looks like an account, saves it and fetches the
     * backup list in the same background call.
     */
    public class SignInTask extends AsyncTask<String, Void, Boolean> {
        JSONObject response = new JSONObject();
        String[] args = new String[2];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(context);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            args = strings;
            response = executeRequest(strings[0], strings[1], params);
            if (response == null) {
                return false;
            }
            if (response != null) {
                // Any reply whose text contains AccountId or Token counts as a signed-in account.
                // After saving it, response holds the backup list reply, which may be null.
                if (response.toString().contains("AccountId") || response.toString().contains("Token")) {
                    CloudAccount cloudAccount = new CloudAccount();
                    cloudAccount.saveAccountFromResponse(response, context, args[0], params);
                    response = fetchBackupList(context);
                }
            }

            // Success means the final reply's text contains "000" anywhere, whether in an
            // ErrorCode or in some other value.
            if (response != null && response.toString().contains("000")) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (context != null) {
                AppUtils.dismissProgress();

                // The failure toast appears only when there is no reply at all. A false result
                // with a non-null reply falls through to the checks below.
                if (result.equals(false) && response == null) {
                    AppUtils.showToast(context.getResources().getString(R.string.synchronization_failed), context);
                } else if (response != null && response.length() > 0) {
                    // A reply mentioning Backups is parsed as a backup list and shown, even if the
                    // result was false.
                    if (response.toString().contains("Backups")) {
                        BackupListResponse backupResponse = null;
                        Gson gson = new Gson();
                        backupResponse = gson.fromJson(response.toString(), BackupListResponse.class);

                        AppUtils.logFirebaseEvent(context, "RestoreDatacloudshowingBackuplist", "RestoreDatacloudshowingBackuplist", "RestoreDatacloudshowingBackuplist");
                        showBackupList(context, backupResponse.getBackups());
                    } else if (response.toString().contains("ErrorCode") && !response.toString().contains("000")) {
                        AppUtils.showToast(context.getResources().getString(R.string.signin_failed), context);
                    } else if (response.toString().contains("ErrorCode")) {
                        AppUtils.showToast(context.getResources().getString(R.string.signin_failed), context);
                    }
                }
            }
        }
    }

    /**
     * Runs the restore chain off the main thread and then restarts the main screen, or, if a step
     * could not reach the server, closes the progress dialog and says so.
     */
    public class ApplyBackupTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean restored) {
            super.onPostExecute(restored);
            // A false result means executeRequest threw IOError partway through the chain. Tables
            // restored before that step keep the downloaded data, and later ones keep their old
            // data.
            if (!restored) {
                dismissProgress();
                AppUtils.showToast(context.getResources().getString(R.string.synchronization_failed), context);
                return;
            }
            // Redraws the main calendar for the saved position in its current view mode: mode 1
            // rebuilds the calendar, and any other mode shows the month.
            if (MyShiftWork.viewMode == 1) {
                MyShiftWork.buildCalendar(MyShiftWork.selectedPosition);
            } else {
                MyShiftWork.showMonth(MyShiftWork.selectedPosition);
            }
            ((Activity) context).finishAffinity();
            Intent mainIntent = new Intent(context, MyShiftWork.class);
            ((Activity) context).startActivity(mainIntent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(context, false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                fetchSettings(context);
            } catch (IOError e) {
                return false;
            }
            return true;
        }
    }
}
