package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pack.myshiftwork.Entities.CalEventsEnt;
import com.pack.myshiftwork.Entities.HolidayEnt;
import com.pack.myshiftwork.Entities.NotesEnt;
import com.pack.myshiftwork.Entities.PayDayEnt;
import com.pack.myshiftwork.Entities.SettingsEnt;
import com.pack.myshiftwork.Entities.ShiftCategoriesEnt;
import com.pack.myshiftwork.Entities.ShiftDatesEnt;
import com.pack.myshiftwork.Entities.ShiftPatternEnt;
import com.pack.myshiftwork.Entities.ShiftRotationDatesEnt;
import com.pack.myshiftwork.Entities.ShiftRotationEnt;
import com.pack.myshiftwork.Entities.ShiftTypesEnt;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.io.BufferedReader;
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
 * Signs in, lists the account's backups and restores a chosen backup into the local tables. The
 * restore order is fixed: settings, holidays, patterns, categories, notes, pay days, shift types,
 * shift dates, calendar events, rotations, then rotation dates. Each step either saves its data
 * and calls the next step, or goes straight to the next step when the server returns null or an
 * empty object, leaving that table as it was.
 */
public class RestoreDataFromCloud {
    public ProgressDialog progressDialog = null;
    String PostMethod = "POST";
    float progressBarPercentage=0;
    Context context;
    List<NameValuePair> requestingParams;
    /**
     * Every endpoint URL is baseURL followed by a path, so baseURL must end with "/".
     */
    static String baseURL = "";

    static
    {
        Log.d("static "," block");
        // Both operands are the same literal, so compareTo gives 0 and baseURL is set to the
        // services host.
        if("http://www.rostercloud.example/".compareTo("http://www.rostercloud.example/")==0)
        {
            baseURL = System.getProperty("myshiftwork.server", "https://services.rostercloud.example/");
        }
        else
        {
            baseURL = System.getProperty("myshiftwork.server", "https://developer.rostercloud.example/");
        }
        Log.d("static "," block "+baseURL);
    }

    public JSONObject makeHttpRequest(String url, String method,
                                      List<NameValuePair> params) {
        String json = "";
        InputStream is = null;

        String GetMethod = "GET";
        // Making HTTP request
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            //Making calls according to the method

            if(method==PostMethod) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }
            else if(method==GetMethod) {
                String paramString = URLEncodedUtils.format(params, "utf-8");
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
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When is is null (no request made, or the request threw), reading fails and the catch
        // logs it. json then stays as initialised, parsing fails below, and the method returns
        // null, which callers treat as no response.
        try {
            // The body is decoded as UTF-8 through an 8-char buffer. Lines are rejoined with "\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Parsing result string to Json object
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        // Null when the request failed or the body is not a JSON object.
        return jObj;
    }

    //Sign in and fetch the list of backups for the account.
    public void SignInUser(String EmailAddress, String Password, Context con) {
        // Later dialogs and both tasks read this field, so SignInUser must run before them.
        // ShowBackUpList and RestoreDataAsyncTask cast it to Activity, so it must be one.
        context = con;
        String SignInURL = "";
        //check which login method is used
        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(context);
        int loginType = loginSharedPrefrences.get_loginType();
        //Send request according to the login type
        //Google
        if (loginType == 2)
        {
            SignInURL = baseURL + "api/account.ashx?gmail_sign_in";
        }
        //Facebook
        else if (loginType == 3)
        {
            SignInURL = baseURL + "api/account.ashx?fb_sign_in";
        }
        //Email
        else
        {
            SignInURL = baseURL + "api/account.ashx?sign_in";
        }
        BasicNameValuePair email_address = new BasicNameValuePair("email_address", EmailAddress);
        BasicNameValuePair password = new BasicNameValuePair("password", Password);
        // Kept in the field because DataSyncAsyncTask reads requestingParams instead of taking
        // them as an argument. Only the sign-in request uses this field.
        requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(email_address);
        requestingParams.add(password);
        //Executing the request
        String[] AsyncParms = new String[]{SignInURL, PostMethod};
        DataSyncAsyncTask setDataSyncAsyncTask = new DataSyncAsyncTask();
        setDataSyncAsyncTask.execute(AsyncParms);
    }

    //To download the list of backups related to the sign in account
    public JSONObject BackupListDownload(Context con) {
        String BackUpListURL = baseURL + "api/data_restore_service.ashx?backup_list";
        context = con;
        //Executing the request
        String[] AsyncParms = new String[]{BackUpListURL, PostMethod};
        // Blocks on the network. It is called from DataSyncAsyncTask.doInBackground, off the UI
        // thread.
        JSONObject jsonObject = DataDownload(context,AsyncParms);
            return jsonObject;
    }

    //To download the settings data
    public void SettingsDataDownload(Context con)
    {
        String SettingsURL = baseURL+"api/data_restore_service.ashx?settings";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{SettingsURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0) {
            //convert the JSON string to Java Object
            SettingsEnt settingsEnt = new Gson().fromJson(jsonObject.toString(), SettingsEnt.class);
            // The bar rises through fixed marks out of 100: 2, 4, 8, 15, 25, 35, 45, 48, 70, 85
            // and 95. Apart from 8, each mark is set only when its step has data to save.
            progressBarPercentage = 2;
            onProgressUpdate(progressBarPercentage);
            //save the data locally
            saveSettingsData(con, settingsEnt);
        }
        else
        {
            //move to the next step which is downloading the holidays data
            HolidayDataDownload(context);
        }
    }

    //To store the downloaded data in the local DB
    public void saveSettingsData(Context context, SettingsEnt settingsEnt)
    {
        // Settings rows are updated in place, not cleared first like the other tables.
        SettingsBDD settingsBDD = new SettingsBDD(context);
        settingsBDD.open();
        //Update the Default Pay day
        for (SettingsEnt.Datum settings : settingsEnt.getData()) {
            // Null entries in the list are skipped.
            if (settings != null) {
                // A pay day written with slashes is stored with dashes, e.g. "a/b/c" becomes
                // "a-b-c". Values without "/" pass through unchanged.
                if (settings.getCOLPAYDAY().contains("/")) {
                    settings.setCOLPAYDAY(settings.getCOLPAYDAY().replace("/", "-"));
                }
                settingsBDD.updateSettingsUsingSettingsEnt(1,settings);
            }
        }
        settingsBDD.close();
        //proceed with the next step
        HolidayDataDownload(context);
    }

    //Download the holidays data
    public void HolidayDataDownload(Context con)
    {
        String HolidayURL = baseURL+"api/data_restore_service.ashx?holidays";
        context = con;
        ////make the request
        String[] AsyncParms = new String[]{HolidayURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0) {
            //convert the JSON string into Java Object
            HolidayEnt holidayEnt = new Gson().fromJson(jsonObject.toString(), HolidayEnt.class);
            progressBarPercentage = 4;
            onProgressUpdate(progressBarPercentage);
            //store in local DB
            saveHolidaysData(con, holidayEnt);
        }
        else
        {
            //proceed with the next step
            ShiftPatternDataDownload(context);
        }
    }

    //store in local DB
    public void saveHolidaysData(Context context, HolidayEnt holidayEnt)
    {
        HolidayBDD holidayBDD = new HolidayBDD(context);
        holidayBDD.open();
        //remove the database first
        holidayBDD.deleteAll();
        //insert downloaded data
        for (HolidayEnt.Datum holiday : holidayEnt.getData()) {
            holidayBDD.insertHolidayUsingHolidayEnt(holiday);
        }
        holidayBDD.close();
        //proceed with the next step
        ShiftPatternDataDownload(context);
    }

    //Download the shift patterns data
    public void ShiftPatternDataDownload(Context con)
    {
        String ShiftPatternURL = baseURL+"api/data_restore_service.ashx?patterns";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftPatternURL, PostMethod};
        // Unlike the other steps, this mark is set before the request, so it shows even when no
        // patterns come back.
        progressBarPercentage = 8;
        onProgressUpdate(progressBarPercentage);
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0) {
            //read from JSON
            ShiftPatternEnt shiftPatternEnt = new Gson().fromJson(jsonObject.toString(), ShiftPatternEnt.class);
            //store it locally
            saveShiftPatternData(con, shiftPatternEnt);
        }
        else
        {
            //proceed with the next step
            ShiftCategoryDataDownload(context);
        }

    }

    //store in local DB
    public void saveShiftPatternData(Context context, ShiftPatternEnt shiftPatternEnt)
    {
        ShiftPatternBDD shiftPatternBDD = new ShiftPatternBDD(context);
        shiftPatternBDD.open();
        //remove the database first
        shiftPatternBDD.deleteAll();
        //insert downloaded data
        for (ShiftPatternEnt.Datum shiftPattern : shiftPatternEnt.getData()) {
            try
            {
                // A pattern that breaks a table constraint is skipped and the remaining patterns
                // are still inserted. Only that exception is caught.
                shiftPatternBDD.insertShiftPatternUsingShiftPatternEnt(shiftPattern);
            }
            catch(SQLiteConstraintException ignored)
            {

            }
        }
        shiftPatternBDD.close();
        //proceed with the next step
        ShiftCategoryDataDownload(context);
    }

    //Download shift categories data
    public void ShiftCategoryDataDownload(Context con)
    {
        String ShiftCategoryURL = baseURL+"api/data_restore_service.ashx?categories";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftCategoryURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0) {
            //read from JSON
            ShiftCategoriesEnt shiftCategoriesEnt = new Gson().fromJson(jsonObject.toString(), ShiftCategoriesEnt.class);
            progressBarPercentage = 15;
            onProgressUpdate(progressBarPercentage);
            //store in local DB
            saveShiftCategoryData(con, shiftCategoriesEnt);
        }
        else
        {
            //proceed with the next step
            NotesDataDownload(context);
        }
    }

    //store in local DB
    public void saveShiftCategoryData(Context context, ShiftCategoriesEnt shiftCategoriesEnt)
    {
        ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
        shiftCatBDD.open();
        //remove the database first
        shiftCatBDD.deleteAll();
        //insert downloaded data
        for (ShiftCategoriesEnt.Datum shiftCat : shiftCategoriesEnt.getData()) {
            shiftCatBDD.insertShiftCatUsingShiftCatEnt(shiftCat);
        }
        shiftCatBDD.close();
        //proceed with the next step
        NotesDataDownload(context);
    }

    //Download the notes data
    public void NotesDataDownload(Context con)
    {
        String NotesURL = baseURL+"api/data_restore_service.ashx?notes";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{NotesURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0) {
            //read from JSON
            NotesEnt notesEnt = new Gson().fromJson(jsonObject.toString(), NotesEnt.class);
            progressBarPercentage = 25;
            onProgressUpdate(progressBarPercentage);
            //store in local DB
            saveNotesData(con, notesEnt);
        }
        else
        {
            //proceed with the next step
            PayDayDataDownload(context);
        }
    }

    //store in local DB
    public void saveNotesData(Context context, NotesEnt notesEnt)
    {
        NoteBDD noteBDD = new NoteBDD(context);
        noteBDD.open();
        //remove the database first
        noteBDD.deleteAll();
        //insert downloaded data
        for (NotesEnt.Datum note : notesEnt.getData()) {
            noteBDD.insertNoteUsingNotesEnt(note);
        }
        noteBDD.close();
        //proceed with the next step
        PayDayDataDownload(context);
    }

    //Download the Paydays data
    public void PayDayDataDownload(Context con)
    {
        String PayDayURL = baseURL+"api/data_restore_service.ashx?pay_days";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{PayDayURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            //read from JSON
            PayDayEnt payDayEnt = new Gson().fromJson(jsonObject.toString(),PayDayEnt.class);
            progressBarPercentage = 35;
            onProgressUpdate(progressBarPercentage);
            //store in local DB
            savePayDayData(con,payDayEnt);
        }
        else
        {
            //proceed with the next step
            ShiftTypesDataDownload(context);
        }
    }

    //store in local DB
    public void savePayDayData(Context context, PayDayEnt payDayEnt)
    {
        PayDayBDD payDayBDD = new PayDayBDD(context);
        payDayBDD.open();
        //remove the database first
        payDayBDD.deleteAll();
        //insert downloaded data
        for (PayDayEnt.Datum payDay : payDayEnt.getData()) {
            payDayBDD.insertPayDayUsingPayDayEnt(payDay);
        }
        payDayBDD.close();
        //proceed with the next step
        ShiftTypesDataDownload(context);
    }

    //Download the shift types
    public void ShiftTypesDataDownload(Context con)
    {
        String ShiftTypesURL = baseURL+"api/data_restore_service.ashx?types";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftTypesURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            progressBarPercentage = 45;
            onProgressUpdate(progressBarPercentage);
            //read from JSON
            ShiftTypesEnt shiftTypesEnt = new Gson().fromJson(jsonObject.toString(),ShiftTypesEnt.class);
            //store in local DB
            saveShiftTypeData(con,shiftTypesEnt);
        }
        else
        {
            //proceed with the next step
            ShiftDateDataDownload(context);
        }
    }

    //store in local DB
    public void saveShiftTypeData(Context context, ShiftTypesEnt shiftTypesEnt)
    {
        ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);
        shiftTypeBDD.open();
        //remove the database first
        shiftTypeBDD.deleteAll();
        //insert downloaded data
        for (ShiftTypesEnt.Datum shiftType : shiftTypesEnt.getData()) {
            shiftTypeBDD.insertShiftTypeUsingShiftTypeEnt(shiftType);
        }
        shiftTypeBDD.close();
        //proceed with the next step
        ShiftDateDataDownload(context);
    }

    //Download the shift dates data
    public void ShiftDateDataDownload(Context con)
    {
        String ShiftDateURL = baseURL+"api/data_restore_service.ashx?dates";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftDateURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            progressBarPercentage = 48;
            onProgressUpdate(progressBarPercentage);
            //Read from JSON
            ShiftDatesEnt shiftDatesEnt = new Gson().fromJson(jsonObject.toString(),ShiftDatesEnt.class);
            //store in local DB
            saveShiftDateData(con,shiftDatesEnt);
        }
        else
        {
            //proceed with the next step
            CalEventDataDownload(context);
        }
    }

    //store in local DB
    public void saveShiftDateData(Context context, ShiftDatesEnt shiftDatesEnt)
    {
        ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);
        shiftDateBDD.open();
        //remove the database first
        shiftDateBDD.deleteAll();
        //insert downloaded data
        for (ShiftDatesEnt.Datum shiftDate : shiftDatesEnt.getData()) {
            shiftDateBDD.insertShiftDateUsingShiftDateEnt(shiftDate);
        }
        shiftDateBDD.close();
        //proceed with the next step
        CalEventDataDownload(context);
    }

    //Download the calendar events data
    public void CalEventDataDownload(Context con)
    {

        String CalEventURL = baseURL+"api/data_restore_service.ashx?cal_events";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{CalEventURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            //Read from JSON
            CalEventsEnt calEventsEnt = new Gson().fromJson(jsonObject.toString(),CalEventsEnt.class);
            progressBarPercentage = 70;
            onProgressUpdate(progressBarPercentage);
            //store in local DB
            saveCalEventData(con,calEventsEnt);
        }
        else {
            //proceed with the next step
            ShiftRotationDataDownload(context);
        }
    }

    //store in local DB
    public void saveCalEventData(Context context, CalEventsEnt calEventsEnt)
    {
        CalEventBDD calEventBDD = new CalEventBDD(context);
        calEventBDD.open();
        //remove the database first
        calEventBDD.deleteAll();
        //insert downloaded data
        for (CalEventsEnt.Datum calEvent : calEventsEnt.getData()) {
            calEventBDD.insertEventUsingCalEvent(calEvent);
        }
        calEventBDD.close();
        //proceed with the next step
        ShiftRotationDataDownload(context);
    }

    //Download the shift rotations data
    public void ShiftRotationDataDownload(Context con)
    {
        String ShiftRotationURL = baseURL+"api/data_restore_service.ashx?rotations";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftRotationURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            progressBarPercentage = 85;
            onProgressUpdate(progressBarPercentage);
            //Read from JSON
            ShiftRotationEnt shiftRotationEnt = new Gson().fromJson(jsonObject.toString(),ShiftRotationEnt.class);
            //store in local DB
            saveShiftRotationData(con,shiftRotationEnt);
        }
        else {
            //proceed with the next step
            ShiftRotationDateDataDownload(context);
        }
    }

    //store in local DB
    public void saveShiftRotationData(Context context, ShiftRotationEnt shiftRotationEnt)
    {
        ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);
        shiftRotationBDD.open();
        //remove the database first
        shiftRotationBDD.deleteAll();
        //insert downloaded data
        for (ShiftRotationEnt.Datum shiftRotation : shiftRotationEnt.getData()) {
            shiftRotationBDD.insertShiftRotationUsingShiftRotationEnt(shiftRotation);
        }
        shiftRotationBDD.close();
        //proceed with the next step
        ShiftRotationDateDataDownload(context);
    }

    //Download the shift rotation dates data
    public JSONObject ShiftRotationDateDataDownload(Context con)
    {
        String ShiftRotationDateURL = baseURL+"api/data_restore_service.ashx?rota_dates";
        context = con;
        //make the request
        String[] AsyncParms = new String[]{ShiftRotationDateURL, PostMethod};
        JSONObject jsonObject = DataDownload(context,AsyncParms);
        //if the data exists
        if(jsonObject!=null && jsonObject.length()>0)
        {
            // Last step: both branches end by hiding the progress dialog, either directly or
            // through saveShiftRotationDateData.
            progressBarPercentage = 95;
            onProgressUpdate(progressBarPercentage);
            //Read from JSON
            ShiftRotationDatesEnt shiftRotationDatesEnt = new Gson().fromJson(jsonObject.toString(),ShiftRotationDatesEnt.class);
            //store in local DB
            saveShiftRotationDateData(con,shiftRotationDatesEnt);
        }
        else {
            //hide progress dialog
            hideProgress();
        }
        // Returns the raw response, which is null when the request failed.
        return jsonObject;
    }

    //store in local DB
    public void saveShiftRotationDateData(Context context, ShiftRotationDatesEnt shiftRotationDatesEnt)
    {
        ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);
        shiftRotationDateBDD.open();
        //remove the database first
        shiftRotationDateBDD.deleteAll();
        //insert downloaded data
        for (ShiftRotationDatesEnt.Datum shiftRotationDate : shiftRotationDatesEnt.getData()) {
            shiftRotationDateBDD.insertShiftRotationDateUsingEnt(shiftRotationDate);
        }
        shiftRotationDateBDD.close();
        //hide progress dialog
        hideProgress();
    }

    public void ShowBackUpList(Context context, final List<BackupListEnt.Backup> backupList) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires context to be an Activity.
        View popupView = layoutInflater.inflate(R.layout.backuplist, (ViewGroup) ((Activity)context).findViewById(R.id.layout_root));
        ListView lvSelectList = (ListView) popupView.findViewById(R.id.lvSelectList);
        BackUpListAdapter backUpListAdapter = new BackUpListAdapter(context, new ArrayList<BackupListEnt.Backup>());
        backUpListAdapter.clear();
        //Add all the backups in the list
        backUpListAdapter.addAll(backupList);
        backUpListAdapter.notifyDataSetChanged();
        //Add the list adapter in the list
        lvSelectList.setAdapter(backUpListAdapter);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog));
        // Back dismisses the list without choosing a backup.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(popupView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        //setting the click listener
        lvSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //fetching the selected backup id
                DeleteDataDialog(backupList.get(i).getBackupId());
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    //a dialog which confirms before proceeding with the synchronization.
    public void DeleteDataDialog(final int backupId) {

        // Uses the context field set by SignInUser. The dialog is not cancelable, so only yes or
        // no closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //Setting the dialog components
        builder.setMessage(context.getResources().getString(R.string.RestoreFromCloudDeleteConfirmation))
                .setTitle(context.getResources().getString(R.string.alert))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                //on selecting the positive button
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //save the backup id selected
                        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(context);
                        // Stored before the restore starts because every DataDownload call posts
                        // backup_id from these preferences.
                        dataSyncSharedPrefrences.SetBackupId(String.valueOf(backupId));
                        dialog.cancel();
                        //start a background thread for the synchronization.
                        RestoreDataAsyncTask RestoreDataAsyncTask = new RestoreDataAsyncTask();
                        RestoreDataAsyncTask.execute();
                    }
                })
                //on selecting the negative button
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    //send and download the data
    public JSONObject DataDownload(Context context, String[] AsyncParms)
    {
        //the receiving JSON Object
        JSONObject jsonObject = new JSONObject();
        //get the saved shared preferences
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(context);
        //send a request object to post
        BasicNameValuePair account_id = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
        // Every restore request posts the same three values: the account id, the token and the
        // backup id chosen in DeleteDataDialog.
        BasicNameValuePair token = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
        BasicNameValuePair backup_id = new BasicNameValuePair("backup_id", dataSyncSharedPrefrences.getBackupId());
        // A local list, so the sign-in parameters in the requestingParams field stay untouched.
        List<NameValuePair> requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(account_id);
        requestingParams.add(token);
        requestingParams.add(backup_id);
        // AsyncParms[0] is the URL and AsyncParms[1] the method; both must be present.
        jsonObject = makeHttpRequest(AsyncParms[0], AsyncParms[1], requestingParams);
        return jsonObject;
    }

    /**
     * Showing Progress
     * */
    private void showProgress(Context context, boolean isSignIn) {
        progressDialog = new ProgressDialog(context);
        // Sign-in shows an indeterminate spinner. The restore uses a horizontal bar so the
        // percentages from onProgressUpdate show against the default maximum of 100.
        if(isSignIn) {
            progressDialog.setMessage(context.getResources().getString(R.string.loading_please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        else
        {
            progressDialog.setMessage(context.getResources().getString(R.string.downloading_please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // The dialog stays until hideProgress dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void onProgressUpdate(float progress) {
        // Dereferences progressDialog without a check, so showProgress must have run and
        // hideProgress must not have run yet. The float is truncated to int; the marks used are
        // whole numbers, e.g. 2.0 becomes 2.
        progressDialog.setProgress((int) progress);
    }

    //to hide the progress dialog
    protected void hideProgress() {
        // Exceptions from dismissing are swallowed so that ending the sign-in or restore never
        // fails here.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException IlleagalException) {

        }
        catch (Exception Ex)
        {

        }
        finally {
            // Always reset, even when dismissing threw, so the next showProgress builds a new
            // dialog and an old one is never reused.
            progressDialog = null;
        }
    }



    /**
     * Signs in and fetches the backup list in one background run. onPostExecute then shows the
     * list or a toast.
     */
    public class DataSyncAsyncTask extends AsyncTask<String, Void, Boolean> {
        JSONObject jsonObject = new JSONObject();
        String[] AsyncParms = new String[2];

        //the work that will be done
        @Override
        protected Boolean doInBackground(String... params) {
            //the http post request to be sent
            AsyncParms = params;
            jsonObject = makeHttpRequest(params[0], params[1], requestingParams);
            //if no response from the server
            if(jsonObject==null)
            {
                return false;
            }
            else
            {
                //signed in successfully
                if(jsonObject.toString().contains("AccountId") || jsonObject.toString().contains("Token"))
                {
                    //parse the sign-in response
                    UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
                    // Runs before BackupListDownload, which posts the account id and token read
                    // from DataSyncSharedPrefrences rather than from this response.
                    uploadDataToCloud.JSONParsingSignIn(jsonObject, context,AsyncParms[0]);
                    //sign in successful so download the list of backups found if exist
                    jsonObject = BackupListDownload(context);
                }
                //if success
                if(jsonObject != null && jsonObject.toString().contains("000")) {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

        //before starting the work
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing progress
            showProgress(context,true);
        }

        //after downloading the data
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(context != null) {
                //hide progress dialog
                hideProgress();
                // A false result with a non-null object falls through to the checks below. If that
                // object holds neither "Backups" nor "ErrorCode", nothing is shown.
                if (result == false && jsonObject == null) {
                    //No response from server, so show a toast message with synchronization failure message
                    Toast.makeText(context, context.getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();
                } else if (jsonObject != null && jsonObject.length() > 0) {
                    // Checked before "ErrorCode", so a response holding both is shown as a backup
                    // list.
                    if (jsonObject.toString().contains("Backups")) {
                        //read the list of available backups from the JSON object
                        BackupListEnt backupListEnt = new Gson().fromJson(jsonObject.toString(), BackupListEnt.class);
                        //show the list
                        ShowBackUpList(context, backupListEnt.getBackups());
                    }
                    //if the error code is returned from the server
                    else if (jsonObject.toString().contains("ErrorCode") && jsonObject.toString().contains("000") == false) {
                        //show the error message to the user or toast
                        Toast.makeText(context, context.getResources().getString(R.string.signin_failed), Toast.LENGTH_SHORT).show();
                        result = false;
                    } else if (jsonObject.toString().contains("ErrorCode")) {
                        //Sign In failed
                        Toast.makeText(context, context.getResources().getString(R.string.signin_failed), Toast.LENGTH_SHORT).show();
                        result = false;
                    }
                }
            }
        }
    }

    /**
     * Runs the restore chain once a backup has been chosen, then restarts the app.
     */
    public class RestoreDataAsyncTask extends AsyncTask<String, Void, Void> {
        JSONObject jsonObject;

        //before starting the work
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing progress
            showProgress(context,false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // The whole restore chain runs inside this one call. Each download step blocks on its
            // HTTP request, then its save method calls the next step, ending with
            // ShiftRotationDateDataDownload. Running it here keeps those blocking requests off the
            // UI thread.
            SettingsDataDownload(context);
            return null;
        }

        //after downloading the data
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //reload the current screen
            if (MyShiftWork.viewMode == 1) {
                MyShiftWork.displayMonth(MyShiftWork.patternInUse, false);
            } else {
                MyShiftWork.displayListMonth(MyShiftWork.patternInUse);
            }
            //restart the app
            ((Activity)context).finishAffinity();
            Intent intent = new Intent(context, MyShiftWork.class);
            ((Activity) context).startActivity(intent);
        }
    }
}
