package api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.Activities.DataSynchronizationActivity;

import app.ads.AppPreferences;
import app.ads.SyncPreferences;

import database.CategoryDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotaDateDao;
import database.RotationDao;
import database.TypeDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Each upload method sends one local table's rows with flag 0 to the server. On success it marks
 * those rows synced. Each method sets DataSynchronizationActivity.syncStatus from its own outcome, so after
 * several calls syncStatus holds the value from the last method that set it.
 */
public class SyncUploader {
	
	ApiService api;
    SyncPreferences settings;

	TableExporter encoder = new TableExporter();

	/**
	 * The exports come back HTML-encoded, so this marker is held in encoded form to be compared
	 * with them directly.
	 */
	String emptyXml = "&lt;XMLScript /&gt;";
	
	Context context;
	
	int accountId;
	String authToken;
	
	/**
	 * The account id and token are read once here. A later change in SyncPreferences is not seen
	 * by an existing instance.
	 */
	public SyncUploader(Context context){
		this.context = context;

		api = ApiClient.getRetrofit().create(ApiService.class);
        
        settings = SyncPreferences.getInstance(context);
        accountId = settings.getAccountId();
        authToken = settings.getToken();
		
	}
	
	/**
	 * Upload Holidays to the server
	 */
	public void uploadHolidays(){
		// With nothing to send, syncStatus is set to 0. For holidays only, the last sync time is still
		// recorded and broadcast, the same as after a successful upload.
		if (encoder.exportHolidays(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			// Save last sync time to sp
			AppPreferences appPrefs = AppPreferences.getInstance(context);
			Calendar cal = Calendar.getInstance();
			// The pattern gives month:day:year, then 24-hour time, all colon-separated. The same
			// string is stored and then broadcast under "some_msg".
			SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:yyyy HH:mm:ss");
			appPrefs.setLastTimeSync(""+sdf.format(cal.getTime()));
			Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("some_msg",""+appPrefs.getLastTimeSync());
			context.sendBroadcast(intent);

			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		HolidayDao hd = new HolidayDao(context);
		hd.open();
		List<String> sent = hd.getStringsByFlag(0);
		hd.close();
		// The table is exported a second time for the request body, so the rows sent are those
		// with flag 0 at this moment, not at the check above.
		Call<JsonElement> call = api.syncHolidays(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportHolidays(context),
                "json"); 
		
		try {
			
			// Holidays alone upload asynchronously. This method returns before the server replies,
			// and syncStatus is set later, inside the callback.
			call.enqueue(new Callback<JsonElement>() {
			  
				@Override
				public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
					
					String code = "";
					
					if (response.body() == null){
						DataSynchronizationActivity.syncStatus = 1;
						return;
					}
					JsonObject rj = response.body().getAsJsonObject();
					
					// A missing or JSON null ErrorCode leaves code empty, and that counts as failure.
					// Only "000", compared case-insensitively, counts as success.
					if(rj.get("ErrorCode") != null && !rj.get("ErrorCode").isJsonNull()){
					    code = rj.get("ErrorCode").getAsString();
					}
					
					if (code.equalsIgnoreCase("000")){
						AppPreferences appPrefs = AppPreferences.getInstance(context);
						Calendar cal = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:yyyy HH:mm:ss");
						appPrefs.setLastTimeSync(""+sdf.format(cal.getTime()));
						Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("some_msg",""+appPrefs.getLastTimeSync());
						context.sendBroadcast(intent);
						Log.d("Upload holiday ","success");
						DataSynchronizationActivity.syncStatus = 0;
						hd.open();
						// The flag-0 holiday rows that were sent are marked synced only after the
						// server accepts the batch. On failure they keep flag 0 and are exported
						// again by the next upload.
						hd.markSynced(sent);
						hd.close();
					}else{
						DataSynchronizationActivity.syncStatus = 1;
						Log.d("Upload holiday ","failed");
					}
					
				}

				@Override
				public void onFailure(Call<JsonElement> call, Throwable t) {
					// Transport failures such as no connection or a timeout arrive here, not in
					// the catch below.
					DataSynchronizationActivity.syncStatus = 1;
				}
				
			});

		} catch(Exception e){
			// Only a timeout sets syncStatus to 1. Any other exception leaves it as it was before the call.
			if(e.getClass().getSimpleName().contains("SocketTimeoutException")){
				DataSynchronizationActivity.syncStatus = 1;
			}
		}
		
	}
	
	
	/**
	 * Upload Notes to the server
	 */
	public void uploadNotes(){
		if (encoder.exportNotes(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		NoteDao nd = new NoteDao(context);
		nd.open();
		List<String> sent = nd.getNoteStringsByFlag(0);
		nd.close();
		Call<JsonElement> call = api.syncNotes(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportNotes(context),
                "json"); 

		try {
			// execute() blocks until the server replies. Android forbids network calls on the main
			// thread, so this method must be called from a worker thread.
			Response<JsonElement> responce = call.execute();
            JsonObject rj = responce.body().getAsJsonObject();
            
            String status = "";
            
            if(!rj.get("ErrorCode").isJsonNull()){
                status = rj.get("ErrorCode").getAsString();
            }
            
			
            // The success rule matches the one for holidays: only "000" succeeds, and a JSON null
            // code stays empty and fails.
            if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;
            	Log.d("Upload","Upload successfully");
            	nd.open();
            	nd.markNotesSynced(sent);
            	nd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
            	Log.d("Upload responce","Upload error");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	/**
	 * Upload Labels to the server
	 */
	public void uploadLabels(){
		if (encoder.exportLabels(context).compareTo(emptyXml) == 0)
		{
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		NoteDao nd = new NoteDao(context);
		nd.open();
		List<String> sent = nd.getLabelStringsByFlag(0);
		nd.close();
		Call<JsonElement> call = api.syncLabels(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportLabels(context),
                "json"); 

		try {
			Response<JsonElement> responce = call.execute();
            JsonObject rj = responce.body().getAsJsonObject();
            
            String status = "";
            
            if(!rj.get("ErrorCode").isJsonNull()){
                status = rj.get("ErrorCode").getAsString();
            }
            
			
            if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;
            	Log.d("Upload","Upload successfully");
            	nd.open();
            	// Labels are read and marked through NoteDao, the same DAO used for notes.
            	nd.markLabelsSynced(sent);
            	nd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
            	Log.d("Upload responce","Upload error");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	
	
	
	/**
	 * Upload Patterns to the server
	 */
	public void uploadPatterns(){
		if (encoder.exportPatterns(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		PatternDao pd = new PatternDao(context);
		pd.open();
		List<String> sent = pd.getPatternStringsByFlag(0);
		pd.close();
		Call<JsonElement> call = api.syncPattern(
				accountId,
				authToken,
				Build.SERIAL, 
				encoder.exportPatterns(context),
                "json"); 

		
		
		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();   
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			
			if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;
				pd.open();
				pd.markPatternsSynced(sent);
				pd.close();

			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("GetterResponse","Upload error");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	/**
	 * Upload Paydays to the server
	 */
	public void uploadPaydays(){
		if (encoder.exportPaydays(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		PaydayDao pd = new PaydayDao(context);
		pd.open();
		List<String> sent = pd.getPaydayStringsByFlag(0);
		pd.close();
		Call<JsonElement> call = api.syncPaydays(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportPaydays(context), 
                "json"); 
		

		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			
			if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;
				Log.d("GetterResponse","Uploads Successfully");
				pd.open();
				pd.markPaydaysSynced(sent);
				pd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("GetterResponse","Upload error");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
			
		}
		
	}
	
	/**
	 * Upload Categories to the server
	 */
	public void uploadCategories(){
		if (encoder.exportCategories(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}

		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		CategoryDao cd = new CategoryDao(context);
		cd.open();
		List<String> sent = cd.getCategoryStringsByFlag(0);
		cd.close();
		Call<JsonElement> call = api.syncCategories(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportCategories(context), // Xml table in string
                "json"); 
		
		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			if (status.equalsIgnoreCase("000")){
				Log.d("Upload categories","success");
				DataSynchronizationActivity.syncStatus = 0;
				cd.open();
				cd.markCategoriesSynced(sent);
				cd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("Upload categories","failed");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	/**
	 * Upload shift dates to the server
	 */
	public void uploadShiftDates(){
		if (encoder.exportDates(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;

			return;
		}
	

		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		DateDao dd = new DateDao(context);
		dd.open();
		List<String> sent = dd.listByFlag(0);
		dd.close();
		Call<JsonElement> call = api.syncDates(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportDates(context), // Xml table in string
                "json"); 

		
		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			
			if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;

				Log.d("upload shift date","success");
				// Update
				dd.open();
				dd.markSynced(sent);
				Log.d("upload shift date","success afater line of update ");
				dd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("upload shift date","failed");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
			// Unlike the other uploads, shift dates print the stack trace for any exception.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Upload Rotations to the server
	 */
	public void uploadRotations(){
		if (encoder.exportRotations(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		RotationDao rd = new RotationDao(context);
		rd.open();
		List<String> sent = rd.getAllByFlag(0);
		rd.close();
		Call<JsonElement> call = api.syncRotations(
				accountId,
				authToken,
				Build.SERIAL, 
				encoder.exportRotations(context),
                "json"); 

		
		
		
		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			
			if (status.equalsIgnoreCase("000")){
				Log.d("upload rotation "," success");
				DataSynchronizationActivity.syncStatus = 0;
				rd.open();
				rd.markSynced(sent);
				rd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("upload rotation ","failed");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	public void uploadRotaDates(){
		if (encoder.exportRotaDates(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;
			return;
		}
	
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		RotaDateDao rd = new RotaDateDao(context);
		rd.open();
		List<String> sent = rd.getAllByFlag(0);
		rd.close();
		Call<JsonElement> call = api.syncRotaDates(
				accountId,
				authToken,
				Build.SERIAL,
				encoder.exportRotaDates(context),
                "json"); 

		
		try {
		
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
				status = rj.get("ErrorCode").getAsString();
			}
			if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;
				rd.open();
				rd.markSynced(sent);
				rd.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}
	
	/**
	 * Upload shift types to the server
	 */
	public void uploadTypes(){
		if (encoder.exportTypes(context).compareTo(emptyXml) == 0){
			DataSynchronizationActivity.syncStatus = 0;

			return;
		}
		
		// Read before the request, so a row saved while it runs keeps flag 0 for the next upload.
		TypeDao td = new TypeDao(context);
		td.open();
		List<String> sent = td.listByFlag(0);
		td.close();
		Call<JsonElement> call = api.syncTypes(
				accountId,
				authToken,
				Build.SERIAL, 
				encoder.exportTypes(context), // Xml table in string
                "json"); 

		
		try {
			
			Response<JsonElement> responce = call.execute();
			JsonObject rj = responce.body().getAsJsonObject();
			
			String status = "";
			
			if(!rj.get("ErrorCode").isJsonNull()){
                status = rj.get("ErrorCode").getAsString();
            }
            
			if (status.equalsIgnoreCase("000")){
				DataSynchronizationActivity.syncStatus = 0;

				// Update
				Log.d("upload shift date","success");
				td.open();
				td.markSynced(sent);
				td.close();
			}else{
				DataSynchronizationActivity.syncStatus = 1;
				Log.d("upload shift date","failed");
			}
			
		} catch(Exception e){
			DataSynchronizationActivity.syncStatus = 1;
		}
		
	}



}
