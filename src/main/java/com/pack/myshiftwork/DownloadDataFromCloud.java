/*
 * Downloads a signed-in user's data from a remote service and stores it in the local SQLite tables
 * through the BDD helper classes. SignInUser posts the credentials on a DataSyncAsyncTask. If the
 * reply passes its checks, a DownloadDataAsyncTask runs a chain of steps on one background thread:
 * settings, holidays, patterns, categories, notes, paydays, shift types, dates, calendar events,
 * rotations and rotation dates. Each step posts the stored account id and token, saves each row of
 * the reply's "Data" array that isn't already stored, and then calls the next step. Rows that
 * refer to other records by server id make a lookup request, which finds the local copy by name
 * and leaves its local id in one of the shared *FromDB fields for the parser to read. The last
 * step closes the progress dialog and relaunches the app's launch activity.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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
import java.util.concurrent.ExecutionException;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDataFromCloud {
	
	/**
	 * Every endpoint is this base plus a path. The server can be overridden with the
	 * myshiftwork.server system property. The lookup URL fields below are computed from it when
	 * the object is built, so assigning baseURL afterwards would not change them.
	 */
	String baseURL = System.getProperty("myshiftwork.server", "https://www.rota-cloud.example/services/");
	String PostMethod = "POST";
	/**
	 * Holds the sign-in form fields set by SignInUser and read by DataSyncAsyncTask. DataDownload
	 * and DataIdFromServer build their own local lists with the same name.
	 */
	List<NameValuePair> requestingParams;
	/**
	 * Set by SignInUser and again by every *Download step. The dialog, the DB helpers and the
	 * shared preferences use it, and the last step casts it to Activity.
	 */
	Context context;
	
	
	/**
	 * Results of the latest lookup. A parser resets one of these to 0, executeAsyncTask fills it
	 * through a get*IdFromDB method, and the parser copies it into the record it builds. If the
	 * lookup finds nothing it stays 0.
	 */
	int patternIdFromDB = 0;
	int shiftCategoryIdFromDb = 0;
	int shiftTypeIdFromDb = 0;
	int shiftDateIdFromDb = 0;
	int shiftRotationIdFromDb = 0;

	
	
	/**
	 * These five URLs serve two purposes. executeAsyncTask compares against them to pick the form
	 * field name, and DataIdFromServer compares the same text to pick the handler. For example,
	 * patternUrl equals baseURL + "api/data_download_service.ashx?pattern", which DataIdFromServer
	 * sends to getPatternNameFromServer.
	 */
	String patternUrl = baseURL + "api/data_download_service.ashx?pattern";
	String ShiftCategoryURL = baseURL + "api/data_download_service.ashx?categories";
	String ShiftTypeURL = baseURL + "api/data_download_service.ashx?table_types";
	String ShiftDateURL = baseURL + "api/data_download_service.ashx?dates";;
	String ShiftRotationURL = baseURL + "api/data_download_service.ashx?rotations";;
	
	/**
	 * Each step sets this to a fixed value rising from 2 to 95, and each lookup adds 0.01 to it.
	 * onProgressUpdate truncates it to int, so the bar moves by whole points.
	 */
	float progressBarPercentage = 0.00f;
	 /**
	  * Created by showProgress when sign-in starts. hideProgress dismisses it and sets it to null
	  * after a sign-in failure, after a parse failure in any step, or after the final step.
	  */
	 public ProgressDialog progressDialog = null;
	
	
	/**
	 * For make HTTPRequest and return json result
	 */
	public JSONObject makeHttpRequest(String url,String method, List<NameValuePair> params)
    {
		
		 // Returns null whenever the reply text can't be parsed as a JSON object, including when
		 // nothing was read. Callers either check for null or catch the NullPointerException that
		 // follows.
		 String json = "";        
		 InputStream is = null;
		 String GetMethod = "GET";
	        // A new client is made for every call and shut down in the finally block below, so no
	        // connections are kept between requests.
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        // Making HTTP request
	        try {
	 
	            // check for request method
	            if(method == PostMethod){
	                // request method is POST
	                HttpPost httpPost = new HttpPost(url);
	                // The pairs are sent as a form-encoded body. For sign-in these are
	                // email_address and password, so SignInUser must fill requestingParams before
	                // the task runs.
	                httpPost.setEntity(new UrlEncodedFormEntity(params));
	 
	                HttpResponse httpResponse = httpClient.execute(httpPost);
	                HttpEntity httpEntity = httpResponse.getEntity();
	                is = httpEntity.getContent();           
	 
	            }else if(method == GetMethod){
	                // request method is GET
	                String sparams = URLEncodedUtils.format(params, "utf-8");
	                // For GET the same pairs go into the query string instead of a body, for
	                // example ?account_id=5&token=abc.
	                url += "?" + sparams;
	 
	                HttpGet httpGet = new HttpGet(url);
	 
	                HttpResponse httpResponse = httpClient.execute(httpGet);
	                HttpEntity httpEntity = httpResponse.getEntity();
	                is = httpEntity.getContent();
	            }           
	 
	        } catch (UnsupportedEncodingException e) {
	            // Transport errors are only printed. The stream stays null, the read below fails,
	            // and the method returns null.
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	         
	        try {
	            // The body is decoded as UTF-8, and each line gets a newline added back,
	            // which JSON parsing ignores.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	            }
	            is.close();
	            json = sb.toString();
	        } catch (Exception e) {
	            // This also catches the NullPointerException from a null stream. json then stays
	            // empty.
	            Log.e("Buffer Error", "Error converting result " + e.toString());
	        } finally {
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                }
	            }
	            // Runs whether or not the read succeeded, which releases the client built at the
	            // top.
	            httpClient.getConnectionManager().shutdown();
	        }
	         
	        // try parse the string to a JSON object
	        JSONObject jObj = null;
	        try {
	            // An empty string or text that isn't a JSON object throws here, so jObj stays
	            // null.
	            jObj = new JSONObject(json);
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data " + e.toString());
	        }
	        // return JSON object
	        return jObj;
    }
	
	/**
	 * For Sign In user with their Email address and password
	 */
	public void SignInUser(String EmailAddress, String Password, Context con)
	{
		// Stored before the task starts, because onPreExecute needs it to show the dialog and the
		// later steps reuse it.
		context = con;
		String SignInURL = baseURL + "api/account.ashx?sign_in";
		BasicNameValuePair inputEmailAddressBasicNameValuePair = new BasicNameValuePair("email_address", EmailAddress);		
		BasicNameValuePair inputPasswordBasicNameValuePAir = new BasicNameValuePair("password", Password);
		
		// Replaces the shared field, so doInBackground posts exactly these two pairs.
		requestingParams = new ArrayList<NameValuePair>();
		requestingParams.add(inputEmailAddressBasicNameValuePair);
		requestingParams.add(inputPasswordBasicNameValuePAir);
		
		// These become params[0] (URL) and params[1] (method) in doInBackground. Callers here pass
		// the PostMethod field itself, so makeHttpRequest takes its POST branch.
		String[] AsyncParms = {SignInURL,PostMethod};
		// The sign-in request runs in the background. The download starts from onPostExecute
		// only when the reply text contains "000" anywhere.
		new DataSyncAsyncTask().execute(AsyncParms);
	
	}
	
	
	/**
	 * sign in user to the server
	 */
	public class DataSyncAsyncTask extends AsyncTask<String, Void, Boolean>{

		/**
		 * Holds the parsed reply. It is written in doInBackground and read in onPostExecute, which
		 * runs after doInBackground returns.
		 */
		JSONObject object = new JSONObject();
		String[] AsyncParms = new String[2];
		@Override
		protected Boolean doInBackground(String... params) {			
			AsyncParms = params;
			object = makeHttpRequest(params[0],params[1],requestingParams);
			
			// For example, a reply such as {"ErrorCode":"000",...} gives true. A null reply gives
			// false.
			if(object != null && object.toString().contains("000"))
			{
				return true;				
			}else {
				return false;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// SignInUser sets context before the task runs, so the dialog is shown for sign-ins
			// started there.
			if(context!=null)
			showProgress(context);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(context != null)
			{
		   		// A null or empty reply skips every branch and leaves result unchanged, which is
		   		// false in that case.
		   		if(object != null && object.length() > 0){	   	
		   					
					// A reply with AccountId or Token goes to UploadDataToCloud.JSONParsingSignIn
					// with the context. The dialog stays open for the download.
					if(object.toString().contains("AccountId") || object.toString().contains("Token") ) 
					{
						UploadDataToCloud upData = new UploadDataToCloud();
						upData.JSONParsingSignIn(object, context);
					}else if(object.toString().contains("ErrorCode") && !object.toString().contains("000"))	   			
		   			{
		   				hideProgress();
		   				Toast.makeText(context, context.getResources().getString(R.string.signin_failed), Toast.LENGTH_SHORT).show();
		   				result = false;
		   			}   
		   			else if(object.toString().contains("ErrorCode"))
		   			{
		   				hideProgress();
		   				Toast.makeText(context, context.getResources().getString(R.string.signin_failed), Toast.LENGTH_SHORT).show();   			
		   				result = false;	   				
		   			}
		   		}	   		   
		   		
		   		
			}
			// Started once the sign-in reply is stored, so the download posts the new token.
			if(result){
				new DownloadDataAsyncTask().execute();
			}
			   	
		}		
	}
	
	
	
	
	

	/**
	 * Download Data from cloud
	 */
	public class DownloadDataAsyncTask extends AsyncTask<Void, Void, Void>{

		/**
		 * The whole download chain runs inside this one call. Each parser calls the next step's
		 * download directly, so every step adds to the same thread's call stack.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs every step synchronously. It returns only after the chain finishes or a parser
			// stops it.
			SettingsDataDownload(context);		
			return null;
		}
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			
		}
		
		@Override
		protected void onPostExecute(Void result) {			
			super.onPostExecute(result);
		}
		
		
	}
	
	
	/**
	 * The dialog uses the horizontal style, and its default maximum of 100 lets the percentages
	 * map directly. It can't be cancelled, so the user can't dismiss it partway through.
	 */
	private void showProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.downloading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
	    
	}
	
	 /**
	  * This is a plain method with a float parameter and does not override AsyncTask's
	  * onProgressUpdate. The download chain calls it directly. The cast drops the fraction, so
	  * 8.00 becomes 8.
	  */
	 protected void onProgressUpdate(float f) {
		 progressDialog.setProgress((int)f);
	 }
	
	 /**
	  * Can be called more than once. The null and isShowing checks skip dismiss if there is no
	  * dialog or it is hidden, any exception from dismiss is swallowed, and finally always sets
	  * the field to null.
	  */
	 protected void hideProgress() {
         try {
             if (progressDialog != null && progressDialog.isShowing()) {
                 progressDialog.dismiss();
             }
         } catch (IllegalArgumentException e) {
         } catch (Exception e) {
         } finally {
             progressDialog = null;
         }
     }
	
	/**
	 * First step of the chain. DataDownload blocks on the request and then calls
	 * SettingsDataDownloadPaser, which starts the next step, so this call returns only when the
	 * whole chain ends.
	 */
	public void SettingsDataDownload(Context con)
	{
		String SettingsURL = baseURL + "api/data_download_service.ashx?settings";
		context = con;
		String[] AsyncParms = {SettingsURL,PostMethod};
		progressBarPercentage = 2.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Saves each settings row through saveSettingsData and then starts the holiday step. An empty
	 * Data array saves nothing and still continues. A missing Data key, or a missing or mistyped
	 * field in any row, ends the chain in the catch blocks below.
	 */
	public void SettingsDataDownloadPaser(JSONObject object, Context context)
	{
		JSONArray SettingsArray;
		try {
				 SettingsArray = object.getJSONArray("Data");
				
				 for(int i=0;SettingsArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = SettingsArray.getJSONObject(i);
					 
					 // The value is unused, but getString throws JSONException when COL_ID is
					 // missing, which ends the download there.
					 jsonobject.getString("COL_ID");
					 String DefaultEmail = jsonobject.getString("COL_DEFAULT_EMAIL");
					 // getInt also accepts numeric strings such as "1". Text that isn't a number
					 // throws JSONException.
					 int StartWeek = jsonobject.getInt("COL_START_OF_WEEK");
					 int TimeFormat = jsonobject.getInt("COL_TIME_FORMAT");
					 int DateFormat = jsonobject.getInt("COL_DATE_FORMAT");
					 int DefaultPattern = jsonobject.getInt("COL_DEFAULT_PATTERN");
					 int SetPayDay = jsonobject.getInt("COL_SET_PAYDAY");
					 String PayDay = jsonobject.getString("COL_PAYDAY");
					 int PayPeriod = jsonobject.getInt("COL_PAYDAY_PERIOD");
					 int Sync = jsonobject.getInt("COL_SYNC");
					 int Currency = jsonobject.getInt("COL_CURRENCY_SYMBOL");
					 int WeekNumber = jsonobject.getInt("COL_SHOW_WEEK_NUMBERS");
					 
					 // Argument order follows the Settings constructor. Two adjacent arguments of
					 // the same type could be swapped without a compile error.
					 Settings settings = new Settings(DefaultEmail, StartWeek, TimeFormat, DateFormat, DefaultPattern, SetPayDay, PayDay, PayPeriod, Sync, Currency, WeekNumber);
					 saveSettingsData(context,settings);
				 }
				 HolidayDataDownload(context);
		}catch (JSONException e) {
			// Any parse failure, including a null response from makeHttpRequest, ends the download
			// here: the dialog closes and no later step runs.
			hideProgress();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Second step. The progress value is set absolutely, so any increments added by lookups in the
	 * previous step are replaced.
	 */
	public void HolidayDataDownload(Context con)
	{
		String HolidayURL = baseURL + "api/data_download_service.ashx?holidays";
		context = con;
		String[] AsyncParms = {HolidayURL,PostMethod};
		
		progressBarPercentage = 4.00f;
		onProgressUpdate(progressBarPercentage);
		
		DataDownload(AsyncParms);
	}
	
	/**
	 * Holiday rows refer to no other record, so no lookup runs. They are saved one by one and then
	 * the pattern step starts.
	 */
	public void HolidayDataDownloadPaser(JSONObject object, Context context)
	{
		JSONArray HolidayArray;
		try {
				 HolidayArray = object.getJSONArray("Data");
				
				 for(int i=0;HolidayArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = HolidayArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 int Type = jsonobject.getInt("COL_TYPE");
					 String Date = jsonobject.getString("COL_DATE");
					 int Show = jsonobject.getInt("COL_SHOW");
					 int Recurring = jsonobject.getInt("COL_RECURRING");
					 
					 						
					
					Holiday holiday = new Holiday(Name, Type, Date, Show, Recurring);
					saveHolidaysData(context,holiday);
				 }
				 // The order of steps matters. Notes, paydays, shift types, dates and rotations
				 // resolve server ids by looking up names in local tables, so patterns and
				 // categories must be saved first.
				 ShiftPatternDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uses the same URL text as patternUrl, but reaches DataDownload rather than DataIdFromServer,
	 * so the reply goes to the saving parser and not to the lookup resolver.
	 */
	public void ShiftPatternDataDownload(Context con)
	{
		String ShiftPatternURL = baseURL + "api/data_download_service.ashx?pattern";
		context = con;
		String[] AsyncParms = {ShiftPatternURL,PostMethod};
		progressBarPercentage = 8.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Pattern rows carry only a name. saveShiftPatternData skips names that are already stored, so
	 * the local pattern table stays keyed by the name the lookups search for.
	 */
	public void ShiftPatternDataDownloadPaser(JSONObject object, Context context)
	{
		JSONArray ShiftPatternArray;
		try {
				 ShiftPatternArray = object.getJSONArray("Data");
				
				 for(int i=0;ShiftPatternArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftPatternArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					
					 ShiftPattern shiftPattern = new ShiftPattern(Name);
					 saveShiftPatternData(context,shiftPattern);
				 }
				 ShiftCategoryDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Categories are saved before notes and shift types because getCategoryIdFromDB resolves
	 * category ids by name.
	 */
	public void ShiftCategoryDataDownload(Context con)
	{
		String ShiftCategoryURL = baseURL + "api/data_download_service.ashx?categories";
		context = con;
		String[] AsyncParms = {ShiftCategoryURL,PostMethod};
		progressBarPercentage = 15.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Each category is saved by name, type and stats. Names already stored are skipped in
	 * saveShiftCategoryData.
	 */
	public void ShiftCategoryDataDownloadPaser(JSONObject object, Context context)
	{
		JSONArray ShiftCategoryArray;
		try {
				 ShiftCategoryArray = object.getJSONArray("Data");
				
				 for(int i=0;ShiftCategoryArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftCategoryArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 int Type = jsonobject.getInt("COL_TYPE");
					 int Stats = jsonobject.getInt("COL_STATS");
					 
					ShiftCat shiftCat = new ShiftCat(Name, Type, Stats);
					saveShiftCategoryData(context,shiftCat);
				 }
				 NotesDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fifth step. Patterns are stored by now, so pattern lookups from notes can find them.
	 */
	public void NotesDataDownload(Context con)
	{
		String NotesURL = baseURL + "api/data_download_service.ashx?notes";
		context = con;
		String[] AsyncParms = {NotesURL,PostMethod};
		progressBarPercentage = 25.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * checkpatternid remembers the previous row's server pattern id, so a lookup runs only when it
	 * changes.
	 */
	public void NotesDownloadPaser(JSONObject object, Context context)
	{
		int checkpatternid = 0;
		
		JSONArray NotesArray;
		try {
				 NotesArray = object.getJSONArray("Data");
				
				 for(int i=0;NotesArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = NotesArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Date = jsonobject.getString("COL_DATE");
					 String Note = jsonobject.getString("COL_NOTE");
					 int PatternId = jsonobject.getInt("COL_PATTERN_ID");
					 int Favorite = jsonobject.getInt("COL_FAVORITE");
					 
					 
					 // For example, rows with pattern ids 3, 3 and 5 make lookups for 3 and 5
					 // only, and the second row reuses the local id found for the first. Because
					 // checkpatternid starts at 0, a first row with pattern id 0 makes no lookup
					 // and uses whatever patternIdFromDB already holds.
					 if(checkpatternid!= PatternId)
					 {
						 // Reset before the lookup, so a lookup that finds nothing leaves 0
						 // instead of the previous pattern's id.
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 // Blocks while it posts pattern_id and sets patternIdFromDB from the
							 // local table.
							 executeAsyncTask(PatternId,patternUrl);
						 }
						 checkpatternid = PatternId;
					 }				
					
					// The note stores the local pattern id, not the server one. saveNotesData then
					// skips notes whose date and text are already stored.
					Note note = new Note(Date, Note, patternIdFromDB, Favorite);
					saveNotesData(context,note);
				 }
				 PayDayDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	/**
	 * Sixth step, at 35 percent.
	 */
	public void PayDayDataDownload(Context con)
	{
		String NotesURL = baseURL + "api/data_download_service.ashx?paydays";
		context = con;
		String[] AsyncParms = {NotesURL,PostMethod};
		progressBarPercentage = 35.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Same pattern lookup as NotesDownloadPaser, with its own checkpatternid that starts at 0 in
	 * each call.
	 */
	public void PayDayDownloadPaser(JSONObject object, Context context)
	{
		int checkpatternid =0;
		
		JSONArray NotesArray;
		try {
				 NotesArray = object.getJSONArray("Data");
				
				 for(int i=0;NotesArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = NotesArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Date = jsonobject.getString("COL_DATE");
					 int ShiftPatternId = jsonobject.getInt("COL_PATTERN_ID");
					 
					 
					 if(checkpatternid!=ShiftPatternId)
					 {
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 executeAsyncTask(ShiftPatternId,patternUrl);
						 }						 
						 checkpatternid = ShiftPatternId;
						 
					 }
					 				
					
					// The local pattern id must be resolved before saving, because savePayDayData
					// checks for duplicates by date together with that id.
					PayDay payDay = new PayDay(Date, patternIdFromDB);
					savePayDayData(context,payDay);
				 }
				 ShiftTypeDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			 hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Seventh step. Shift types need both patterns and categories to be stored.
	 */
	public void ShiftTypeDataDownload(Context con)
	{
		String ShiftTypeURL = baseURL + "api/data_download_service.ashx?table_types";
		context = con;
		String[] AsyncParms = {ShiftTypeURL,PostMethod};
		progressBarPercentage = 45.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Each row resolves two ids, pattern and category. Each has its own "previous id" tracker, so
	 * a change in one does not repeat the other's lookup.
	 */
	public void ShiftTypeDownloadPaser(JSONObject object, Context context)
	{
		int checkpatternid = 0;
		int checkcategoryid = 0;
		JSONArray ShiftTypeArray;
		try {
				 ShiftTypeArray = object.getJSONArray("Data");
				 for(int i=0;ShiftTypeArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftTypeArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 String charId = jsonobject.getString("COL_CHAR_ID");
					 int charIconId = jsonobject.getInt("COL_ICON_ID");
					 int BGcolor = jsonobject.getInt("COL_BG_ID");
					 String StartTime = jsonobject.getString("COL_START_TIME");
					 String EndTime = jsonobject.getString("COL_END_TIME");
					 // getDouble accepts whole numbers too, so a length of 8 reads as 8.0.
					 double length = jsonobject.getDouble("COL_LENGTH");
					 int PatternId = jsonobject.getInt("COL_PATTERN_ID");
					 int CategoryId = jsonobject.getInt("COL_CATEGORY_ID");					 
					 double gain = jsonobject.getDouble("COL_GAIN");
					 String CharIconName = jsonobject.getString("COL_ICON_NAME");
					 String BGName = jsonobject.getString("COL_BG_NAME");
			   		 int charColor = jsonobject.getInt("COL_CHAR_COLOR");		
			   		 
			   		if(checkpatternid!= PatternId)
					 {
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 executeAsyncTask(PatternId,patternUrl);
						 }
						 checkpatternid = PatternId;
					 }
			   		 
			   		if(checkcategoryid != CategoryId)
			   		{
			   			shiftCategoryIdFromDb = 0;
			   			if(shiftCategoryIdFromDb == 0)
			   			{
			   				executeAsyncTask(CategoryId,ShiftCategoryURL);
			   			}			   			
			   			checkcategoryid = CategoryId;
			   		}
			   		
			   		
					// Built with local pattern and category ids. saveShiftTypeData then skips
					// names that are already stored.
					ShiftType shiftType = new ShiftType(Name, charId, charIconId, BGcolor, StartTime, EndTime, length, patternIdFromDB, shiftCategoryIdFromDb, gain, CharIconName, BGName, charColor);
					saveShiftTypeData(context,shiftType);
				 }
				 ShiftDateDataDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			 hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Eighth step. Shift types are stored by now, so shift type lookups by name can succeed.
	 */
	public void ShiftDateDataDownload(Context con)
	{
		String ShiftDateURL = baseURL + "api/data_download_service.ashx?dates";
		context = con;
		String[] AsyncParms = {ShiftDateURL,PostMethod};
		progressBarPercentage = 48.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Each row resolves three ids: pattern, category and shift type. Each has its own tracker
	 * starting at 0.
	 */
	public void ShiftDateDownloadPaser(JSONObject object, Context context)
	{
		int checkpatternid = 0;
		int checkcategoryid = 0;
		int checkshifttypeid = 0;		
		JSONArray ShiftDateArray;
		try {
				 ShiftDateArray = object.getJSONArray("Data");
				 for(int i=0;ShiftDateArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftDateArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Date = jsonobject.getString("COL_DATE");
					 int ShiftTypeId = jsonobject.getInt("COL_SHIFT_TYPE");
					 String Comments = jsonobject.getString("COL_COMMENTS");
					 int ShiftpatternId = jsonobject.getInt("COL_PATTERN_ID");
					 String StartTime = jsonobject.getString("COL_START_TIME");
					 String EndTime = jsonobject.getString("COL_END_TIME");
					 double Length = jsonobject.getDouble("COL_LENGTH");
					 double Gain = jsonobject.getDouble("COL_GAIN");
			   		 int Reminder = jsonobject.getInt("COL_REMINDER");
			   		 // The shift name is read from COL_TRADENAME, while COL_NAME below is the
			   		 // category name. saveShiftDateData and getShiftDateIdFromDB both match on the
			   		 // date together with this name.
			   		 String Name = jsonobject.getString("COL_TRADENAME");
			   		 int CategoryId = jsonobject.getInt("COL_CATEGORY_ID");
			   		 String charId = jsonobject.getString("COL_CHAR_ID");
			   		 String CharIconName = jsonobject.getString("COL_ICON_NAME");
			   		 String BGName = jsonobject.getString("COL_BG_NAME");
			   		 String CatName = jsonobject.getString("COL_NAME");
			   		 int charColor = jsonobject.getInt("COL_CHAR_COLOR");		
			   		 
			   		 
			   		 
			   		 if(checkpatternid!= ShiftpatternId)
					 {
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 executeAsyncTask(ShiftpatternId,patternUrl);
						 }
						 checkpatternid = ShiftpatternId;
					 }
	        
	        		 if(checkcategoryid != CategoryId)
			   		 {
			   			shiftCategoryIdFromDb = 0;
			   			if(shiftCategoryIdFromDb == 0)
			   			{
			   				executeAsyncTask(CategoryId,ShiftCategoryURL);
			   			}			   			
			   			checkcategoryid = CategoryId;
			   		 }	        
	        		 
	        		 
	        		 if(checkshifttypeid !=ShiftTypeId)
	        		 {
	        			 shiftTypeIdFromDb = 0;
	        			 if(shiftTypeIdFromDb == 0)
	        			 {
	        				 // The request posts table_type_id. getShiftTypeDetailsFromServer then
	        				 // resolves the local id by shift type name.
	        				 executeAsyncTask(ShiftTypeId,ShiftTypeURL);
	        			 }
	        			 
	        			 checkshifttypeid = ShiftTypeId;
	        		 }
			   		
					ShiftDate shiftDate = new ShiftDate(Date, shiftTypeIdFromDb, Comments, patternIdFromDB, StartTime, EndTime, Length, Gain, Reminder, Name, shiftCategoryIdFromDb, charId, CharIconName, BGName, CatName, charColor);
					// Rows whose date and name are already stored are skipped.
					saveShiftDateData(context,shiftDate);
				 }
				 CallEventDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			 hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Ninth step. Shift dates must be stored first, because each event refers to one.
	 */
	public void CallEventDownload(Context con)
	{
		String CallEventURL = baseURL + "api/data_download_service.ashx?cal_events";
		context = con;
		String[] AsyncParms = {CallEventURL,PostMethod};
		progressBarPercentage = 70.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Each event row refers to a shift date by server id and is stored with the local id found by
	 * the date lookup.
	 */
	public void CallEventDownloadPaser(JSONObject object, Context context)
	{
		int checkshiftDateId = 0;
		
		
		JSONArray CallEventArray;
		try {
				 CallEventArray = object.getJSONArray("Data");				
				
				 for(int i=0;CallEventArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = CallEventArray.getJSONObject(i);					
					
					 jsonobject.getString("COL_ID");
					 int shiftDateId = jsonobject.getInt("COL_SHIFTDATE_ID");
					 // getLong is used because the event id may be larger than an int.
					 long EventId = jsonobject.getLong("COL_EVENT_ID");					 					
					 
					 if(checkshiftDateId != shiftDateId)
			   		 {
						 shiftDateIdFromDb = 0;
			   			if(shiftDateIdFromDb == 0)
			   			{
			   				// Posts date_id. getShiftDateDetailsFromServer resolves it by date and
			   				// name to the first local row with a positive id.
			   				executeAsyncTask(shiftDateId,ShiftDateURL);
			   			}			   			
			   			checkshiftDateId = shiftDateId;
			   		 }
			   		 
			   		// saveCalEventData skips an event whose shift date id and event id pair is
			   		// already stored.
			   		CalEvent calEvent = new CalEvent(shiftDateIdFromDb, EventId);
					saveCalEventData(context,calEvent);
				 }
				 ShiftRotationDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		} 
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Tenth step. Patterns are stored, so pattern lookups for rotations can succeed.
	 */
	public void ShiftRotationDownload(Context con)
	{
		String ShiftRotationURL = baseURL + "api/data_download_service.ashx?rotations";
		context = con;
		String[] AsyncParms = {ShiftRotationURL,PostMethod};
		progressBarPercentage = 85.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Only the pattern id needs resolving. The rotation itself is deduplicated by name and last
	 * date in saveShiftRotationData.
	 */
	public void ShiftRotationDownloadPaser(JSONObject object, Context context)
	{
		int checkpatternid = 0;
				
		JSONArray ShiftRotationArray;
		try {
				 ShiftRotationArray = object.getJSONArray("Data");				
				
				 for(int i=0;ShiftRotationArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftRotationArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 int Days = jsonobject.getInt("COL_DAYS");
					 int shiftpatternId = jsonobject.getInt("COL_PATTERN_ID");
					 String LastDate = jsonobject.getString("COL_LAST_DATE");
					 int LastNumDay = jsonobject.getInt("COL_LAST_NUM_DAY");					 					
					 
					 if(checkpatternid!= shiftpatternId)
					 {
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 executeAsyncTask(shiftpatternId,patternUrl);
						 }
						 checkpatternid = shiftpatternId;
					 }
			   		
			   		ShiftRotation shiftRotation = new ShiftRotation(Name, Days, patternIdFromDB, LastDate, LastNumDay);
					saveShiftRotationData(context,shiftRotation);
				 }
				 // Rotation dates follow this step because each one refers to a rotation, which
				 // the lookup finds by name and last date.
				 ShiftRotationDateDownload(context);
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		} 
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * Last step, at 95 percent. A successful parse of its reply ends the download.
	 */
	public void ShiftRotationDateDownload(Context con)
	{
		String ShiftRotationDateURL = baseURL + "api/data_download_service.ashx?rota_dates";
		context = con;
		String[] AsyncParms = {ShiftRotationDateURL,PostMethod};
		progressBarPercentage = 95.00f;
		onProgressUpdate(progressBarPercentage);
		DataDownload(AsyncParms);
	}
	
	/**
	 * Each row resolves three ids: pattern, shift type and rotation. Each is tracked separately,
	 * so runs of rows from one rotation make a single rotation lookup.
	 */
	public void ShiftRotationDateDownloadPaser(JSONObject object, Context context)
	{	
		int checkrotationId = 0;
		int checkshiftTypeId = 0;
		int checkpatternId = 0;
		
		JSONArray ShiftRotationDateArray;
		try {
				 ShiftRotationDateArray = object.getJSONArray("Data");				
				
				 for(int i=0;ShiftRotationDateArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftRotationDateArray.getJSONObject(i);
					 
					 jsonobject.getString("COL_ID");
					 int rotationId = jsonobject.getInt("COL_ROTATION_ID");
					 int DayNumber = jsonobject.getInt("COL_DAY");
					 int ShiftTypeId = jsonobject.getInt("COL_SHIFT_TYPE");
					 int shiftpatternId = jsonobject.getInt("COL_PATTERN_ID");
					 						 				 					
					 
					 if(checkpatternId!= shiftpatternId)
					 {
						 patternIdFromDB = 0;
						 if(patternIdFromDB == 0)
						 {
							 executeAsyncTask(shiftpatternId,patternUrl);
						 }
						 checkpatternId = shiftpatternId;
					 }
					 
					 
					 if(checkshiftTypeId!= ShiftTypeId)
			   		 {
						 shiftTypeIdFromDb = 0;
			   			if(shiftTypeIdFromDb == 0)
			   			{
			   				executeAsyncTask(ShiftTypeId,ShiftTypeURL);
			   			}			   			
			   			checkshiftTypeId = ShiftTypeId;
			   		 }
					 
					 if(checkrotationId!= rotationId)
			   		 {
						 shiftRotationIdFromDb = 0;
			   			if(shiftRotationIdFromDb == 0)
			   			{
			   				executeAsyncTask(rotationId,ShiftRotationURL);
			   			}			   			
			   			checkrotationId = rotationId;
			   		 }
					 
					 
					 // saveShiftRotationDateData deduplicates on the local rotation id and the day
					 // number, so the rotation id must be resolved before saving.
					 ShiftRotationDate shiftRotationDate = new ShiftRotationDate(shiftRotationIdFromDb, DayNumber, shiftTypeIdFromDb, patternIdFromDB);
					 saveShiftRotationDateData(context,shiftRotationDate);
				 }
				 // Reached only after every step has parsed. The dialog closes, the launch
				 // activity is started with FLAG_ACTIVITY_CLEAR_TOP, and the current activity
				 // finishes. If the package has no launch intent, i is null and the resulting
				 // NullPointerException is caught below. context must be an Activity for the cast.
				 hideProgress();
				 Intent i = context.getPackageManager()
			                .getLaunchIntentForPackage( context.getPackageName() );
			            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            context.startActivity(i);
			            ((Activity) context).finish();	
		}catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
		} 
		catch (NullPointerException e) {
			hideProgress();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inserts when no stored settings match this email and payday. Otherwise it updates the row
	 * with id 1. The helper is opened and closed for every row.
	 */
	public void saveSettingsData(Context context, Settings settings)
	{
		SettingsBDD settingsBDD = new SettingsBDD(context);
		settingsBDD.open();
		List<String> listSettings = settingsBDD.getIsSettingsExitsInDB(settings.getDefaultEmail(), settings.getPayDay());
		if(listSettings.size() == 0)
		{
			settingsBDD.insertSettings(settings);
		}else
		{
			settingsBDD.updateSettings(1, settings);
		}
		settingsBDD.close();
	}
	
	
	/**
	 * Inserts only when no holiday has the same name and date, so repeated downloads add no
	 * duplicates.
	 */
	public void saveHolidaysData(Context context, Holiday holiday)
	{
		HolidayBDD holidayBDD = new HolidayBDD(context);
		holidayBDD.open();		
		List<Holiday> listholiday = holidayBDD.getHolidayExitsInDB(holiday.getName(), holiday.getDate());
		if(listholiday.size() == 0)
		{
			holidayBDD.insertHoliday(holiday);
		}
		holidayBDD.close();
	}
	
	
	/**
	 * Skips a pattern whose name is already stored. This keeps names unique for
	 * getPatternIdFromDB, which reads a single match by name.
	 */
	public void saveShiftPatternData(Context context, ShiftPattern shiftPattern)
	{
		ShiftPatternBDD shiftPatternBDD = new ShiftPatternBDD(context);
		shiftPatternBDD.open();		
		ShiftPattern shiftpattern = shiftPatternBDD.getPatternWithName(shiftPattern.getName());
		if(shiftpattern == null)
		{
			shiftPatternBDD.insertShiftPattern(shiftPattern);
		}
		shiftPatternBDD.close();
	}
	
	/**
	 * Deduplicates by name only, matching how getCategoryIdFromDB finds a category.
	 */
	public void saveShiftCategoryData(Context context, ShiftCat shiftCat)
	{
		ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
		shiftCatBDD.open();		
		ShiftCat shiftcat =  shiftCatBDD.getCatWithName(shiftCat.getName());
		if(shiftcat == null)
		{
			shiftCatBDD.insertShiftCat(shiftCat);
		}
		
		shiftCatBDD.close();
	}
	
	
	/**
	 * A note counts as a duplicate only when both its date and its text match a stored note.
	 */
	public void saveNotesData(Context context, Note note)
	{
		NoteBDD noteBDD = new NoteBDD(context);
		noteBDD.open();		
		Note notedb =  noteBDD.getIsNoteExitsInDB(note.getDate(),note.getNote());
		if(notedb == null)
		{
			noteBDD.insertNote(note);
		}
		
		noteBDD.close();
	}
	
	
	/**
	 * The duplicate check uses the date together with the local pattern id, so the same date under
	 * two patterns is stored twice.
	 */
	public void savePayDayData(Context context, PayDay payDay)
	{
		PayDayBDD payDayBDD = new PayDayBDD(context);
		payDayBDD.open();		
		PayDay paydaydb =  payDayBDD.getPayDayWithDate(payDay.getDate(),payDay.getPatternId());
		if(paydaydb==null)
		{
			payDayBDD.insertPayDay(payDay);
		}
		
		payDayBDD.close();
	}
	
	
	/**
	 * Deduplicates by name only. getShiftTypeIdFromDB reads by name too, so two types with one
	 * name share a single local row.
	 */
	public void saveShiftTypeData(Context context, ShiftType shiftType)
	{
		ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);
		shiftTypeBDD.open();		
		ShiftType shiftdb =  shiftTypeBDD.getIsShiftTypeExitsInDB(shiftType.getName());
		if(shiftdb==null)
		{
			shiftTypeBDD.insertShiftType(shiftType);
		}		
		shiftTypeBDD.close();
	}
	
	
	/**
	 * Inserts only when the returned list is empty. An existing row with the same date and name
	 * blocks the insert.
	 */
	public void saveShiftDateData(Context context, ShiftDate shiftDate)
	{
		ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);
		shiftDateBDD.open();		
		List<ShiftDate> listshiftDate =  shiftDateBDD.getshiftDateExitsInDb(shiftDate.getDate(),shiftDate.getName());
		if(listshiftDate.size() == 0)
		{
			shiftDateBDD.insertShiftDate(shiftDate);
		}
		
		shiftDateBDD.close();
	}
	
	
	/**
	 * Skips an event already stored for this local shift date id and event id.
	 */
	public void saveCalEventData(Context context, CalEvent calEvent)
	{
		CalEventBDD calEventBDD = new CalEventBDD(context);
		calEventBDD.open();		
		CalEvent calendb =  calEventBDD.getEventExitInDb(calEvent.getShiftDateId(),calEvent.getEventId());
		if(calendb == null)
		{
			calEventBDD.insertEvent(calEvent);
		}
		
		calEventBDD.close();
	}
	
	
	/**
	 * A rotation counts as a duplicate when its name and last date both match.
	 */
	public void saveShiftRotationData(Context context, ShiftRotation shiftRotation)
	{
		ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);
		shiftRotationBDD.open();		
		ShiftRotation shiftdb =  shiftRotationBDD.getRotationExitsInDB(shiftRotation.getName(),shiftRotation.getLastDate());
		if(shiftdb == null)
		{
			shiftRotationBDD.insertShiftRotation(shiftRotation);
		}
		
		shiftRotationBDD.close();
	}
	
	
	/**
	 * Deduplicates by rotation id and day number, so a rotation holds at most one entry per day.
	 */
	public void saveShiftRotationDateData(Context context, ShiftRotationDate shiftRotationDate)
	{
		ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);
		shiftRotationDateBDD.open();		
		ShiftRotationDate rotdb =  shiftRotationDateBDD.getRotationDateWithRotaDay(shiftRotationDate.getRotationId(),shiftRotationDate.getDay());
		if(rotdb == null)
		{
			shiftRotationDateBDD.insertShiftRotationDate(shiftRotationDate);
		}		
		shiftRotationDateBDD.close();
	}
	
	
	/**
	 * Runs the lookup synchronously on the calling thread. URL
	 * must be one of the five lookup URL fields, because it picks the form field name sent with
	 * the id; for example, id 7 with patternUrl posts pattern_id=7.
	 */
	public void executeAsyncTask(int Id, String URL)
	{
		String[] AsyncParms = new String[4];			
		AsyncParms[0] = URL;
		AsyncParms[1] = PostMethod;
		// If URL matches none of the five fields, AsyncParms[2] stays null and is sent as the
		// pair's name.
		if(URL.equals(patternUrl))
		{
			AsyncParms[2] = "pattern_id";
		}else if(URL.equals(ShiftCategoryURL))
		{
			AsyncParms[2] = "category_id";
		}else if(URL.equals(ShiftTypeURL))
		{
			AsyncParms[2] = "table_type_id";
		}else if(URL.equals(ShiftDateURL))
		{
			AsyncParms[2] = "date_id";
		}else if(URL.equals(ShiftRotationURL))
		{
			AsyncParms[2] = "rotation_id";
		}
		// The id is sent as decimal text. For example, category 12 with ShiftCategoryURL posts
		// category_id=12.
		AsyncParms[3] = String.valueOf(Id);
		DataIdFromServer(AsyncParms);
	}
	
	/**
	 * Precondition: a pattern with this name exists locally. If it doesn't, getId on null throws
	 * NullPointerException, which getPatternNameFromServer catches, leaving patternIdFromDB at 0.
	 */
	public void getPatternIdFromDB(String PatternName)
	{
		
		ShiftPatternBDD shiftPatternBDD = new ShiftPatternBDD(context);
		shiftPatternBDD.open();		
		ShiftPattern shiftpatterndb =  shiftPatternBDD.getPatternWithName(PatternName);
		// The helper is closed before getId is read. The returned object already holds its values.
		shiftPatternBDD.close();
		patternIdFromDB = shiftpatterndb.getId();	
	}
	
	/**
	 * The same precondition as getPatternIdFromDB applies. A missing name throws
	 * NullPointerException, which getCategoryNameFromServer catches, leaving the field at 0. The
	 * long id is cast to int.
	 */
	public void getCategoryIdFromDB(String CategoryName)
	{
		ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
		shiftCatBDD.open();		
		ShiftCat shiftCatdb =  shiftCatBDD.getCatWithName(CategoryName);
		shiftCatBDD.close();
		shiftCategoryIdFromDb = (int)shiftCatdb.getId();
	}
	
	
	/**
	 * Finds the type by ShiftName alone. If the name is missing, getId throws and
	 * getShiftTypeDetailsFromServer catches it, leaving the field at 0.
	 */
	public void getShiftTypeIdFromDB(int CatId,int PatternId, String ShiftName)
	{
		ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);
		shiftTypeBDD.open();		
		ShiftType shiftTypedb =  shiftTypeBDD.getIsShiftTypeExitsInDB(ShiftName);
		shiftTypeBDD.close();
		shiftTypeIdFromDb = shiftTypedb.getId();
	}
	
	
	/**
	 * Takes the first matching row with a positive id. An empty list leaves the field as the
	 * caller set it, which is 0. If every id is 0 or less, the last one is kept.
	 */
	public void getShiftDateIdFromDB(String Date,String ColName)
	{
		ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);
		shiftDateBDD.open();		
		List<ShiftDate> listshiftDate =  shiftDateBDD.getshiftDateExitsInDb(Date,ColName);
		shiftDateBDD.close();
		
		for(ShiftDate shiftdate : listshiftDate)
		{
			shiftDateIdFromDb = (int)shiftdate.getId();
			
			if(shiftDateIdFromDb >0)
			{
				break;
			}
		}		
	}
	
	
	/**
	 * Matches on both name and last date. A missing rotation throws NullPointerException, which
	 * getShiftRotationDetailsFromServer catches, leaving the field at 0.
	 */
	public void getShiftRotationIdFromDB(String Name,String LastDate)
	{
		ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);
		shiftRotationBDD.open();		
		ShiftRotation shiftdb =  shiftRotationBDD.getRotationExitsInDB(Name,LastDate);
		shiftRotationBDD.close();
		shiftRotationIdFromDb = (int)shiftdb.getId();	
	}
	
	
	
	/**
	 * Resolves every returned row in turn. If the reply has several rows, the last one that
	 * resolves sets patternIdFromDB.
	 */
	public void getPatternNameFromServer(JSONObject object)
	{
		JSONArray PatternArray;
		
		try {
				 PatternArray = object.getJSONArray("Data");
				
				 for(int i=0;PatternArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = PatternArray.getJSONObject(i);
					 
					 // Result unused, but getInt throws JSONException on a missing or non-numeric
					 // COL_ID, which ends the lookup with patternIdFromDB at 0.
					 jsonobject.getInt("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 
					 // An empty name makes no local lookup, so the field keeps the 0 the caller
					 // set.
					 if(Name!=null && !Name.equals(""))
					 {
						 getPatternIdFromDB(Name);
					 }
					 				
					
				 }
				 
		}catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Same flow as getPatternNameFromServer, writing shiftCategoryIdFromDb. A null reply throws at
	 * getJSONArray and is caught.
	 */
	public void getCategoryNameFromServer(JSONObject object)
	{
		JSONArray CategoryArray;
		try {
				 CategoryArray = object.getJSONArray("Data");
				
				 for(int i=0;CategoryArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = CategoryArray.getJSONObject(i);					 
					
					 jsonobject.getInt("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 
					 if(Name!=null && !Name.equals(""))
					 {
						 getCategoryIdFromDB(Name);
					 }
				 }					 
		}catch (JSONException e) {
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the pattern and category ids so a row missing either ends the loop early, but the
	 * local match is made by name alone.
	 */
	public void getShiftTypeDetailsFromServer(JSONObject object)
	{
		JSONArray ShiftTypeArray;
		try {
				 ShiftTypeArray = object.getJSONArray("Data");
				
				 for(int i=0;ShiftTypeArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftTypeArray.getJSONObject(i);
					 
					 jsonobject.getInt("COL_ID");
					 String ShiftTypeName = jsonobject.getString("COL_NAME");
					 Integer ShifttypePatternId = jsonobject.getInt("COL_PATTERN_ID");
					 Integer shiftCategoryId = jsonobject.getInt("COL_CATEGORY_ID");
					 
					 
					 if(ShiftTypeName!=null && !ShiftTypeName.equals(""))
					 {
						 getShiftTypeIdFromDB(shiftCategoryId,ShifttypePatternId,ShiftTypeName);
					 }
										
					
				 }
				 					 
		}catch (JSONException e) {
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Checks for a null or empty reply before reading Data. The other resolvers reach the same
	 * outcome through the NullPointerException catch.
	 */
	public void getShiftDateDetailsFromServer(JSONObject object)
	{
		JSONArray ShiftDateArray;
		try {
			if(object != null && object.length() > 0)
			{
				
			
				 ShiftDateArray = object.getJSONArray("Data");
				
				 for(int i=0;ShiftDateArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftDateArray.getJSONObject(i);
					 
					 jsonobject.getInt("COL_ID");
					 String Date = jsonobject.getString("COL_DATE");
					 String Name = jsonobject.getString("COL_NAME");

					 if(Name!=null && !Name.equals(""))
					 {
						 getShiftDateIdFromDB(Date, Name);
					 }
					 				
					
				 }				 
			}		 
		}catch (JSONException e) {
			e.printStackTrace();
		}
		 catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads both name and last date, because getShiftRotationIdFromDB needs the pair to find one
	 * rotation.
	 */
	public void getShiftRotationDetailsFromServer(JSONObject object)
	{
		JSONArray ShiftRotationArray;
		try {
				 ShiftRotationArray = object.getJSONArray("Data");
				
				 for(int i=0;ShiftRotationArray.length()>i;i++)
				 {
					 JSONObject jsonobject = new JSONObject();
					 jsonobject = ShiftRotationArray.getJSONObject(i);
					 
					 jsonobject.getInt("COL_ID");
					 String Name = jsonobject.getString("COL_NAME");
					 String LastDate = jsonobject.getString("COL_LAST_DATE");
					 
					 
					 if(Name!=null && !Name.equals(""))
					 {
						 getShiftRotationIdFromDB(Name, LastDate);
					 }
					 				
					
				 }
		}catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/***************************************************************************************
	 *******************For Downloading Data and Db IDs from Server ************************
	 ***************************************************************************************/
	
	public void DataDownload(String[] params)
	{
		JSONObject object = new JSONObject();
		// The account id and token are read from shared preferences on every step, so each request
		// carries the values stored after sign-in.
		DataSyncSharedPrefrences sharedPrefrences = DataSyncSharedPrefrences.getInstance(context);
		BasicNameValuePair inputAccount_idBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(sharedPrefrences.getAccountId()));		
		BasicNameValuePair inputTokenBasicNameValuePAir = new BasicNameValuePair("token", sharedPrefrences.getToken());
		
		List<NameValuePair> requestingParams = new ArrayList<NameValuePair>();
		requestingParams.add(inputAccount_idBasicNameValuePair);
		requestingParams.add(inputTokenBasicNameValuePAir);
		
		// Blocks the current thread until the reply is read. A URL that matches no branch below
		// runs no parser, so no later step starts.
		object = makeHttpRequest(params[0],params[1],requestingParams);	
		
		// Dispatch compares the full URL text, so each step's URL must match its entry here
		// character for character.
		if(params[0].equals(baseURL + "api/data_download_service.ashx?settings"))
		{
			SettingsDataDownloadPaser(object,context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?holidays"))
		{
			HolidayDataDownloadPaser(object,context);
		}		
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?pattern"))
		{
			ShiftPatternDataDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?categories"))
		{
			ShiftCategoryDataDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?notes"))
		{
			NotesDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?paydays"))
		{
			PayDayDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?table_types"))
		{
			ShiftTypeDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?dates"))
		{
			ShiftDateDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?cal_events"))
		{
			CallEventDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?rotations"))
		{
			ShiftRotationDownloadPaser(object, context);
		}
		else if (params[0].equals(baseURL + "api/data_download_service.ashx?rota_dates"))
		{
			ShiftRotationDateDownloadPaser(object, context);
		}
	}
	
	
	public void DataIdFromServer(String[] params)
	{
		JSONObject object = new JSONObject();
		DataSyncSharedPrefrences sharedPrefrences = DataSyncSharedPrefrences.getInstance(context);
		BasicNameValuePair inputAccount_idBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(sharedPrefrences.getAccountId()));		
		BasicNameValuePair inputTokenBasicNameValuePAir = new BasicNameValuePair("token", sharedPrefrences.getToken());
		// The third pair carries the lookup field chosen in executeAsyncTask, for example
		// pattern_id=7.
		BasicNameValuePair inputpatternidBasicNameValuePAir = new BasicNameValuePair(params[2], params[3]);
		
		List<NameValuePair> requestingParams = new ArrayList<NameValuePair>();
		requestingParams.add(inputAccount_idBasicNameValuePair);
		requestingParams.add(inputTokenBasicNameValuePAir);
		requestingParams.add(inputpatternidBasicNameValuePAir);
		
		// Blocks like DataDownload. A null reply is handled inside each resolver, leaving its id
		// field at 0.
		object = makeHttpRequest(params[0],params[1],requestingParams);
				
		
		if (params[0].equals(baseURL + "api/data_download_service.ashx?pattern"))
		{
			getPatternNameFromServer(object);
		}
		else
		if (params[0].equals(baseURL + "api/data_download_service.ashx?categories"))
		{
			getCategoryNameFromServer(object);
		}
		else
		if (params[0].equals(baseURL + "api/data_download_service.ashx?table_types"))
		{
			getShiftTypeDetailsFromServer(object);
		}
		else
		if (params[0].equals(baseURL + "api/data_download_service.ashx?dates"))
		{
			getShiftDateDetailsFromServer(object);
		}else if (params[0].equals(baseURL + "api/data_download_service.ashx?rotations"))
		{
			getShiftRotationDetailsFromServer(object);
		}
			
		// Each lookup raises the bar slightly, so a step with about 100 lookups moves it by
		// roughly one point. The next step then sets its own fixed value.
		progressBarPercentage = progressBarPercentage+0.01f;
		onProgressUpdate(progressBarPercentage);
		
	}
}
