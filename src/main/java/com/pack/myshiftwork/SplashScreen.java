/*
 * Shows a splash layout, then a background thread reads optional launch extras, waits about one
 * second, finishes the splash and opens either the main screen or the login screen. The choice
 * uses several stored values: the login email, the skip flag, the stored "lastVersion" compared
 * with the installed versionCode, and the paid flag. When the versions differ and the app is not
 * marked paid, IsUserPaid runs first. It reconciles the paid flag from the stored version, the
 * billing library's owned products and UserPaidCheck calls keyed by the device account email and
 * Android ID. The thread fills the five fields below and forwards them as extras, and
 * billingProcessor is shared between BillingProcessorIntialization and its callbacks.
 */
package com.pack.myshiftwork;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashScreen extends Activity {
	/**
	 * type stays -1 unless the extras contain a "type" key, and then it becomes 1 whatever that
	 * value is; all five fields are forwarded unchanged to whichever activity opens next.
	 */
	int type=-1;
	String pkg="",appname="",content="",title="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// The thread keeps the one-second wait off the UI thread; routing sits in finally, so it
		// still runs when the sleep is interrupted.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				LoginSharedPrefrences _loginSharedPrefrences  = null;
				try {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						// Keys match case-insensitively, and each value is read with getString;
						// note that "url" goes into pkg and "name" into appname.
						for (String key : getIntent().getExtras().keySet()) {
							String value = getIntent().getExtras()
									.getString(key);

							if (key.equalsIgnoreCase("type")) {
								type=1;
							} else if (key.equalsIgnoreCase("url")) {
								pkg=value;
							} else if (key.equalsIgnoreCase("name")) {
								appname=value;
							} else if (key.equalsIgnoreCase("title")) {
								title=value;
							} else if (key.equalsIgnoreCase("content")) {
								content=value;
							}
							Log.e("ActivityFirebase", "Key: " + key + " Value: " + value);
						}
					}
					// Ten sleeps of 100 ms give roughly one second of splash.
					int waited = 0;
					// Splash screen pause time
					while (waited < 1000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Finishing first keeps the splash off the back stack; the startActivity calls
					// below still use this instance as their context.
					_loginSharedPrefrences = LoginSharedPrefrences.getInstance(SplashScreen.this);
					SplashScreen.this.finish();
					try
					{
						// The fast path runs when the versions match or the app is marked paid.
						// For example, stored 60 with versionCode 60 skips IsUserPaid. A missing
						// lastVersion reads as 0, so a first launch takes the else branch unless
						// getVersion also returned 0.
						if(getlastVersion(SplashScreen.this)==getVersion() || InAppSharedPreferences.getInstance(SplashScreen.this).getIsApplicationPaid())
						{
							// This branch is entered when an email is stored, when lastVersion is
							// 1 to 59, or when skip is set. Only the skip flag leads to the main
							// screen; for example, lastVersion 40 without skip opens login.
							if( (_loginSharedPrefrences.get_EmailId()!=null && !_loginSharedPrefrences.get_EmailId().equals("")) || (getlastVersion(SplashScreen.this)<=59 && getlastVersion(SplashScreen.this)!=0) || _loginSharedPrefrences.get_isSkip())
							{
								if(_loginSharedPrefrences.get_isSkip())
								{
									Intent i = new Intent();
									i.setClassName("com.pack.myshiftwork",
											"com.pack.myshiftwork.MyShiftWork");
									i.putExtra("type", type);
									i.putExtra("url", pkg);
									i.putExtra("appname", appname);
									i.putExtra("title", title);
									i.putExtra("content", content);
									startActivity(i);

								}
								else
								{
									Intent i = new Intent();
									i.setClassName("com.pack.myshiftwork",
											"com.pack.myshiftwork.LoginActivity");
									i.putExtra("type", type);
									i.putExtra("url", pkg);
									i.putExtra("appname", appname);
									i.putExtra("title", title);
									i.putExtra("content", content);
									startActivity(i);
								}
							}
							else
							{
								Intent i = new Intent();
								i.setClassName("com.pack.myshiftwork",
										"com.pack.myshiftwork.LoginActivity");
								i.putExtra("type", type);
								i.putExtra("url", pkg);
								i.putExtra("appname", appname);
								i.putExtra("title", title);
								i.putExtra("content", content);
								startActivity(i);
							}
						}
						else
						{
							// The payment check runs synchronously on this thread before routing,
							// and after it only the skip flag decides the destination.
							IsUserPaid();
							if(_loginSharedPrefrences.get_isSkip())
							{
								Intent i = new Intent();
								i.setClassName("com.pack.myshiftwork",
										"com.pack.myshiftwork.MyShiftWork");
								i.putExtra("type", type);
								i.putExtra("url", pkg);
								i.putExtra("appname", appname);
								i.putExtra("title", title);
								i.putExtra("content", content);
								startActivity(i);
							}
							else
							{
								Intent i = new Intent();
								i.setClassName("com.pack.myshiftwork",
										"com.pack.myshiftwork.LoginActivity");
								i.putExtra("type", type);
								i.putExtra("url", pkg);
								i.putExtra("appname", appname);
								i.putExtra("title", title);
								i.putExtra("content", content);
								startActivity(i);
							}
						}
					}
					catch (Exception e)
					{

						// Any exception in the routing above falls back to the payment check and
						// then opens the main screen, whatever the login state.
						IsUserPaid();
						Intent i = new Intent();
						i.setClassName("com.pack.myshiftwork",
								"com.pack.myshiftwork.MyShiftWork");
						i.putExtra("type", type);
						i.putExtra("url", pkg);
						i.putExtra("appname", appname);
						i.putExtra("title", title);
						i.putExtra("content", content);
						startActivity(i);
					}

				}
			}

		};
		splashThread.start();

	}
	public boolean isEmailValid(String email) {
		boolean isValid = false;
		String regex="^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Returns the first account, in AccountManager order, that passes both Patterns.EMAIL_ADDRESS
	 * and isEmailValid and contains "gmail". The empty string means none matched, and every caller
	 * tests for it before calling UserPaidCheck.
	 */
	public String GetUserEmailAddress()
	{

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(SplashScreen.this).getAccounts();

		for (Account account : accounts) {

			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				boolean emailstatus=isEmailValid(possibleEmail);
				if(emailstatus   && possibleEmail.contains("gmail"))
				{
					return  possibleEmail;}

			}

		}
		return "";
	}

	/**
	 * This is assigned only when the billing service is available and stays null otherwise; the
	 * null check in BillingProcessorIntialization depends on that.
	 */
	private BillingProcessor billingProcessor;

	/**
	 * When offline, this only opens login, without the forwarded extras. When online, it compares
	 * the stored lastVersion (valle) with the installed versionCode to choose between marking paid
	 * directly and consulting billing and the remote check.
	 */
	public void IsUserPaid()
	{
		if(isNetworkOnline(SplashScreen.this))
		{
			LoginSharedPrefrences.getInstance(SplashScreen.this);
			SharedPreferences _SharedPreferences = getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);
			int valle = _SharedPreferences.getInt("lastVersion", 0);
			InAppSharedPreferences _InAppSharedPreferences=InAppSharedPreferences.getInstance(SplashScreen.this);
			// valle 0 means nothing stored, so it joins the case where the installed version is
			// not newer and goes to the billing path below.
			if ((getVersion() > valle) && valle!=0) {
				// valle 52 lands here because this test comes first, so the >= 52 branch only sees
				// 53 and up. Here the paid flag is set locally and reported with last argument 1.
				if(valle<=52)
				{
					_InAppSharedPreferences.SetIsApplicationPaid(true);
					UserPaidCheck userPaidCheck=new UserPaidCheck();
					String emailId = GetUserEmailAddress();
					if(!emailId.equals("")) {
						String androidId = Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);
						 userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
					}
				}
				else if(valle>=52)
				{
					BillingProcessorIntialization();
					// BillingProcessorIntialization may already have set the paid flag from owned
					// products, so this read sees its effect.
					if(!_InAppSharedPreferences.getIsApplicationPaid())
					{
						UserPaidCheck userPaidCheck=new UserPaidCheck();
						String emailId = GetUserEmailAddress();
						if(!emailId.equals("")) {
							userPaidCheck.GetIsAppPaid(SplashScreen.this, emailId, false);
							// The flag is read again after GetIsAppPaid, so an unpaid report (last
							// argument 0) is sent only if it is still false at this point.
							if(!_InAppSharedPreferences.getIsApplicationPaid())
							{
								String androidId = Settings.Secure.getString(getContentResolver(),
										Settings.Secure.ANDROID_ID);
								userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 0);
							}
						}
					}
					else
					{
						UserPaidCheck userPaidCheck=new UserPaidCheck();
						String emailId = GetUserEmailAddress();
						if(!emailId.equals("")) {
							String androidId = Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID);
							userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
						}
					}
				}
			}
			else
			{
				BillingProcessorIntialization();
				if(!_InAppSharedPreferences.getIsApplicationPaid())
				{
					UserPaidCheck userPaidCheck=new UserPaidCheck();
					String emailId = GetUserEmailAddress();
					if(!emailId.equals("")) {
						userPaidCheck.GetIsAppPaid(SplashScreen.this, emailId, false);
						if(!_InAppSharedPreferences.getIsApplicationPaid())
						{
							String androidId = Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID);
							userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 0);
						}
					}
				}
				else
				{
					// The app is already marked paid here, so it is reported with last argument 1,
					// matching every other branch where the flag is true.
					UserPaidCheck userPaidCheck=new UserPaidCheck();
					String emailId = GetUserEmailAddress();
					if(!emailId.equals("")) {
						String androidId = Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);
						userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
					}
				}
			}
		}
		else
		{
			Intent i = new Intent();
			i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.LoginActivity");
			startActivity(i);
		}
	}
	/**
	 * Returns true only when network slot 0, or failing that slot 1, reports CONNECTED. Any
	 * exception, such as a null manager, is printed and yields false.
	 */
	public boolean isNetworkOnline(Context con) {
		boolean status=false;
		try{
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
				status= true;
			}else {
				netInfo = cm.getNetworkInfo(1);
				if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
					status= true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Registers a billing handler when the service is available and always resets the main
	 * calendar count to 0. If a processor exists, it then scans owned products at once, giving the
	 * same result as the restore callback.
	 */
	public void BillingProcessorIntialization()
	{
		boolean isAvailable = BillingProcessor.isIabServiceAvailable(SplashScreen.this);
		if(isAvailable) {
			String LICENSE_KEY= "YOUR_LICENSE_KEY";
			billingProcessor = new BillingProcessor(this, LICENSE_KEY, null, new BillingProcessor.IBillingHandler() {
				@Override
				public void onBillingInitialized() {
					// called when billing successfully initialized
				}
				@Override
				public void onProductPurchased(String productId, TransactionDetails details) {
					InAppSharedPreferences _InAppSharedPreferences = InAppSharedPreferences.getInstance(SplashScreen.this);
					_InAppSharedPreferences.SetIsApplicationPaid(true);
					if(isNetworkOnline(SplashScreen.this)) {
						UserPaidCheck userPaidCheck=new UserPaidCheck();
						String emailId = GetUserEmailAddress();
						if(!emailId.equals("")) {
							String androidId = Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID);
							userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
						}
					}
				}
				@Override
				public void onBillingError(int errorCode, Throwable error)
				{
					// On error code 102 a purchase of product "myshiftwork" is started with a null
					// first argument.
					if(errorCode==102)
					{
						String PRODUCT_ID = "myshiftwork";
						billingProcessor.purchase(null,PRODUCT_ID);

					}
				}
				@Override
				public void onPurchaseHistoryRestored() {
					// Any owned SKU that contains "myshiftwork" sets the paid flag and, when
					// online with a matching email, reports paid; owned subscriptions are only
					// logged.
					for(String sku : billingProcessor.listOwnedProducts())
					{
						if (sku.contains("myshiftwork"))
						{
							InAppSharedPreferences _InAppSharedPreferences = InAppSharedPreferences.getInstance(SplashScreen.this);
							_InAppSharedPreferences.SetIsApplicationPaid(true);
							if(isNetworkOnline(SplashScreen.this))
							{
								UserPaidCheck userPaidCheck=new UserPaidCheck();
								String emailId = GetUserEmailAddress();
								if(!emailId.equals("")) {
									String androidId = Settings.Secure.getString(getContentResolver(),
											Settings.Secure.ANDROID_ID);
									userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
								}
							}
						}
					}
					for(String sku : billingProcessor .listOwnedSubscriptions())
					{
						Log.d("","Owned Subscription: " + sku);
					}
					for(String sku : billingProcessor .listOwnedSubscriptions())
					{
						Log.d("","Owned Subscription: " + sku);
					}
				}
			});
		} else {
			// After the toast the method still resets the count and then returns at the null
			// check, so nothing is marked paid.
			Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
		}
		InAppSharedPreferences _InAppSharedPreferences = InAppSharedPreferences.getInstance(SplashScreen.this);
		_InAppSharedPreferences.SetMainCalenderCount(0);
		// billing may be unavailable, leaving no processor to query
		if (billingProcessor == null) {
			return;
		}
		List<String> Productlist=billingProcessor.listOwnedProducts();
		for(String sku : Productlist)
		{
			// This is a substring match, so a SKU such as "myshiftwork_pro" also marks the app
			// paid.
			if (sku.contains("myshiftwork"))
			{
				_InAppSharedPreferences.SetIsApplicationPaid(true);
				if(isNetworkOnline(SplashScreen.this))
				{
					UserPaidCheck userPaidCheck=new UserPaidCheck();
					String emailId = GetUserEmailAddress();
					if(!emailId.equals("")) {
						String androidId = Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);
						userPaidCheck.SetIsAppPaid(SplashScreen.this, emailId, androidId, 0, 1);
					}
				}
			}
		}
	}
	/**
	 * Back only finishes the splash; the background thread keeps running and still starts the next
	 * activity.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Returns 0 when the package lookup fails. With no stored lastVersion (also 0), the versions
	 * then compare equal and onCreate takes the fast path.
	 */
	public int getVersion() {

		int v = 0;
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}
	/**
	 * Reads the int "lastVersion" from the private "MyPrefs" file and defaults to 0; this class
	 * reads it but never writes it.
	 */
	public int getlastVersion(Context context)
	{
		SharedPreferences  _SharedPreferences = context.getSharedPreferences(
				"MyPrefs", Context.MODE_PRIVATE);
		return  _SharedPreferences.getInt("lastVersion", 0);
	}

}
