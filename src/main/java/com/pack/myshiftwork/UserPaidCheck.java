/*
 * Reports and queries a user's paid status on a remote account service and mirrors the answer into
 * InAppSharedPreferences. Both public methods put their form fields into a shared field and start
 * an AsyncTask. That task's background step, DataAccessTask, posts the fields through
 * AccountClient and parses the JSON reply with Gson. When a get_paid reply carries error code 003,
 * the task's result is false and onPostExecute follows up with a set_paid call marking the same
 * user and this device as unpaid.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings.Secure;
import android.util.Log;

import com.google.gson.Gson;
import com.pack.myshiftwork.Entities.UserPaidCheckEnt;

import app.backup.AccountClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserPaidCheck {
	List<NameValuePair> nameValuePairArrayList;
	Context context;
	/**
	 * Filled once by the static block; every request URL is this base plus an api path.
	 */
	static String baseURL = "";
	UserPaidCheckEnt userPaidCheckEnt;
	String EmailId = "";

	/**
	 * Static block assigns baseURL
	 * */
	static {
		Log.d("static ", " block");
		// The two literals are equal, so the comparison is zero and baseURL becomes the
		// myshiftwork.server system property or the release default.
		if ("http://www.vendor.example/".compareTo("http://www.vendor.example/") == 0)
			//Release URI
			baseURL = System.getProperty("myshiftwork.server", "http://services.vendor.example/");
		else
			//Developer URI
			baseURL = System.getProperty("myshiftwork.server", "http://developer.vendor.example/");
		Log.d("static ", " block " + baseURL);
	}

	/**
	 * Basic Constructor
	 * */
	public UserPaidCheck() {
	}

	/**
	 * This Function sets is_paid flag
	 * */
	public void SetIsAppPaid(Context myContext, String emailId, String deviceId,
			int deviceType, int paid) {
		context = myContext;
		String PostMethod = "POST";
		String SetUserPaidCheckUrl;

		SetUserPaidCheckUrl = baseURL + "api/account.ashx?set_paid";

		context = myContext;
		// The pairs go into the field rather than the task arguments, because DataAccessTask reads
		// that field on the background thread; build comes from the build_version string resource.
		nameValuePairArrayList = new ArrayList<NameValuePair>();
		nameValuePairArrayList.add(new BasicNameValuePair("user_id", emailId));
		nameValuePairArrayList
				.add(new BasicNameValuePair("device_id", deviceId));
		nameValuePairArrayList.add(new BasicNameValuePair("device_type",
				String.valueOf(deviceType)));
		nameValuePairArrayList.add(new BasicNameValuePair("paid", String
				.valueOf(paid)));
		nameValuePairArrayList.add(new BasicNameValuePair("build", context.getResources().getString(R.string.build_version)));
		String[] AsyncParms = new String[2];
		AsyncParms[0] = SetUserPaidCheckUrl;
		AsyncParms[1] = PostMethod;
		new UserPaidCheckAsyncTask().execute(AsyncParms);
	}

	/**
	 * This Function gets is_paid flag
	 * */
	public void GetIsAppPaid(Context myContext, String emailId,
 boolean isPurchaseCheckButton) {
		context = myContext;
		String PostMethod = "POST";
		String SetUserPaidCheckUrl;

		SetUserPaidCheckUrl = baseURL + "api/account.ashx?get_paid";

		context = myContext;
		nameValuePairArrayList = new ArrayList<NameValuePair>();
		nameValuePairArrayList.add(new BasicNameValuePair("user_id", emailId));
		String[] AsyncParms = new String[2];
		AsyncParms[0] = SetUserPaidCheckUrl;
		AsyncParms[1] = PostMethod;
		// With the flag set, get() blocks the calling thread until doInBackground returns, and
		// interruption or execution failures are only printed; without the flag the call returns
		// at once.
		if(isPurchaseCheckButton)
		{
			try {
				new UserPaidCheckAsyncTask().execute(AsyncParms).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		else
		{
		new UserPaidCheckAsyncTask().execute(AsyncParms);
		}

	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	public class UserPaidCheckAsyncTask extends
			AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isAppPaidCheck;
			isAppPaidCheck = DataAccessTask(params);
			return isAppPaidCheck;
		}

		@Override
		protected void onPostExecute(Boolean isAppPaidCheck) {
			super.onPostExecute(isAppPaidCheck);
			// False comes only from a get_paid reply with code 003, so this chains one set_paid
			// call with device type 0 and paid 0; a set_paid reply always yields true and never
			// chains further.
			if (!isAppPaidCheck) {
				String android_id = Secure.getString(context
						.getContentResolver(), Secure.ANDROID_ID);
				SetIsAppPaid(context, EmailId, android_id, 0, 0);
			}

		}

	}// end of AsyncTask

	/**
	 * Runs on the background thread. Returns true, without touching preferences, for a null or
	 * empty reply, for any set_paid request, and for any get_paid code other than the two handled
	 * below.
	 */
	public boolean DataAccessTask(String[] params) {
		// Creating service handler class instance
		AccountClient httpRequest = new AccountClient();
		// define task to execute
		JSONObject json = httpRequest.execute(params[0], params[1],
				nameValuePairArrayList);
		// Check json not blank
		if (json != null && json.length() > 0) {
			Gson gson = new Gson();
			userPaidCheckEnt = gson.fromJson(json.toString(),
					UserPaidCheckEnt.class);
			if (userPaidCheckEnt != null && json != null
					&& !json.toString().equals("")) {
				if (params[0].contains("api/account.ashx?get_paid")) {
					// Paid status needs code 000, the paid flag and device type "0" all together;
					// only then is the paid preference set true.
					if (userPaidCheckEnt.getErrorCode().contains("000")
							&& userPaidCheckEnt.getIsPaid()
							&& userPaidCheckEnt.getDeviceType().equals("0")) {
						InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences
								.getInstance(context);
						inAppSharedPreferences.SetIsApplicationPaid(true);
						return true;// App is paid
					} else if (userPaidCheckEnt.getErrorCode().contains("003")) {
						// The first pair is user_id in both request builders, so EmailId is the
						// user being checked; onPostExecute sends it with the follow-up set_paid
						// call.
						EmailId = nameValuePairArrayList.get(0).getValue();
						InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences
								.getInstance(context);
						inAppSharedPreferences.SetIsApplicationPaid(false);
						return false;// App is not paid.
					}
				}
			}

		}
		return true;
	}

}// end of class
