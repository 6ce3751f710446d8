/*
 * Drives the password-recovery flow as one screen that steps through entering an email, entering
 * the emailed token, choosing a new password, and a success message. ScreenPosition holds the
 * current step as a ForgetPasswordScreenPosition ordinal. The Next button validates input for that
 * step and starts a DataAsyncTask, which calls the matching ForgetPassword request off the main
 * thread. In onPostExecute the task advances the step and swaps the visible layout only when the
 * reply signals success. The email and token collected in earlier steps are kept in fields and
 * sent again with later requests.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity
{

	EditText txtEmailAddress, txtPassword, txtConfirmPassword, txtToken;
	LinearLayout lyEmailId, lyTokenConfirmation, lyResetPassword;
	RelativeLayout lyNext;
	TextView lbldescription, lblheading, lblNext;
	/**
	 * Current step as an enum ordinal. It starts at Email (0) and moves forward one step for each
	 * successful reply handled in onPostExecute.
	 */
	int ScreenPosition = 0;
	/**
	 * One instance serves every step; the task reads its stored reply right after each blocking
	 * request call.
	 */
	ForgetPassword forgetPassword;
	public ProgressDialog progressDialog = null;
	/**
	 * Values captured from the inputs when Next is pressed. emailAddress from the first step is
	 * reused by the token and reset requests.
	 */
	String emailAddress = "", token = "", password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		forgetPassword = new ForgetPassword();
		txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
		txtToken = (EditText) findViewById(R.id.txtToken);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);

		lyEmailId = (LinearLayout) findViewById(R.id.lyEmailId);
		lyTokenConfirmation = (LinearLayout) findViewById(R.id.lyTokenConfirmation);
		lyResetPassword = (LinearLayout) findViewById(R.id.lyResetPassword);

		lyNext = (RelativeLayout) findViewById(R.id.lyNext);
		lbldescription = (TextView) findViewById(R.id.lbldescription);
		lblheading = (TextView) findViewById(R.id.lblheading);
		lblNext = (TextView) findViewById(R.id.lblNext);

		ScreenPosition = 0;
		lbldescription.setText("Enter your email address, and we'll send you a token for validation.");
		lblheading.setText("Reset your password");
		lblNext.setText("Send an email");

		lyNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When neither checked network type is connected, nothing is sent and the step
				// stays the same; the user only sees the sync-failure message.
				if (isNetworkOnline(ForgetPasswordActivity.this))
				{
					//Send email request screen
					if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.Email.ordinal())
					{
						// Only an empty field is rejected here. The address format is left to the
						// server, whose 002 reply shows this same validation message.
						if (txtEmailAddress.getText().toString().length() > 0)
						{
							emailAddress = txtEmailAddress.getText().toString();

							new DataAsyncTask().execute();
						} else
						{
							Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.
									getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
						}
					}

					//Token validation screen
					else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.Token.ordinal())
					{
						// The token is sent as typed, even when empty. A 002 reply then shows the
						// invalid-token message.
						token = txtToken.getText().toString();
						//TokenValidation
						new DataAsyncTask().execute();
					}

					//Activity finish and jump into another
					else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.Success.ordinal())
					{
						// On the Success step the button returns to the login screen and closes
						// this one instead of sending anything.
						Intent i = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
						ForgetPasswordActivity.this.startActivity(i);
						finish();
					}

					//If reset passwod is entered and "Done" button is pressed
					else
					{
						// Reached only for the ResetPassword step (ordinal 2), the one step not
						// matched above. The password is sent only when it is non-empty and equals
						// the confirmation field.
						if (txtPassword.getText().length() == 0)
							Toast.makeText(ForgetPasswordActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
						else if (txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString()))
						{
							password = txtPassword.getText().toString();

							//Reset password function call
							new DataAsyncTask().execute();

						} else
						{
							Toast.makeText(ForgetPasswordActivity.this, "Password doesnot match", Toast.LENGTH_SHORT).show();
						}
					}
				} else
				{
					Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.
							getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Data fetching class.
	 */
	public class DataAsyncTask extends AsyncTask<String, Void, Void>
	{

		String[] AsyncParms;
		/**
		 * Starts as an empty object and is replaced by the ForgetPassword reply, which is null
		 * after a failed request.
		 */
		JSONObject jsonObject = new JSONObject();

		/**
		 * Background class method.
		 *
		 * @param params
		 * @return
		 */
		@Override
		protected Void doInBackground(String... params)
		{
			AsyncParms = params;
			// Runs on a background thread and picks the request from the current step. The step
			// changes only in onPostExecute, after the reply is handled.
			if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.Email.ordinal())
			{
				forgetPassword.ForgetPasswordRequest(emailAddress, getApplicationContext());
			} else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.Token.ordinal())
			{
				forgetPassword.TokenVerification(token, emailAddress, getApplicationContext());
			} else
			{
				forgetPassword.ResetPassword(token, emailAddress, password, getApplicationContext());
			}
			// Read after the request method returns, because the ForgetPassword calls block until
			// the reply is parsed.
			jsonObject = forgetPassword.ReturnDataFromServer();
			return null;
		}

		/**
		 * PreExecute class method
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress(ForgetPasswordActivity.this);
		}

		/**
		 * PostExecute class method
		 *
		 * @param aVoid
		 */
		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

			// The success test is textual: the reply must be non-null, have at least one key, and
			// contain the characters 000 anywhere in its JSON text.
			if ((jsonObject != null) && (jsonObject.length() > 0) && (jsonObject.toString().contains("000")))
			{

				// Each successful step relabels the screen, hides the current input layout, shows
				// the next one and moves ScreenPosition forward by one: Email to Token, Token to
				// ResetPassword, ResetPassword to Success.
				if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.valueOf("Email").ordinal())
				{
					lbldescription.setText(" Enter the token we've just sent you on your email address to complete validation");
					lblheading.setText("Enter token");
					lblNext.setText("Validate");
					ScreenPosition = ForgetPassword.ForgetPasswordScreenPosition.valueOf("Token").ordinal();

					lyEmailId.setVisibility(View.GONE);
					lyTokenConfirmation.setVisibility(View.VISIBLE);
				} else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.valueOf("Token").ordinal())
				{
					lbldescription.setText("Enter your password ,and use this password for further login.");
					lblheading.setText("New password");
					lblNext.setText("Done");
					ScreenPosition = ForgetPassword.ForgetPasswordScreenPosition.valueOf("ResetPassword").ordinal();
					lyTokenConfirmation.setVisibility(View.GONE);
					lyResetPassword.setVisibility(View.VISIBLE);
				} else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.valueOf("ResetPassword").ordinal())
				{
					lyResetPassword.setVisibility(View.GONE);
					ScreenPosition = ForgetPassword.ForgetPasswordScreenPosition.valueOf("Success").ordinal();
					lbldescription.setText("Your password has been changed");
					lblheading.setText("Success!");
					lblNext.setText("LogIn!");
				}
			} else
			{
				// On failure, a message appears only when the reply contains 002 on the Email or
				// Token step. Any other failure, including a null reply or a failed reset, leaves
				// the step unchanged and just closes the dialog.
				if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.valueOf("Email").ordinal())
				{
					if (jsonObject != null && jsonObject.toString().contains("002"))
					{
						Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.
								getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();

					}
				} else if (ScreenPosition == ForgetPassword.ForgetPasswordScreenPosition.valueOf("Token").ordinal())
				{
					if (jsonObject != null && jsonObject.toString().contains("002"))
					{
						Toast.makeText(ForgetPasswordActivity.this, "Invalid token", Toast.LENGTH_SHORT).show();

					}
				}
			}

			// Runs on every path, so the non-cancelable dialog opened in onPreExecute is closed
			// whether the reply succeeded or not.
			hideProgress();

		}
	}

	/**
	 * Shows a non-cancelable loading dialog.
	 *
	 * @param context
	 */
	private void showProgress(Context context)
	{
		// Non-cancelable, so the user cannot close it while a request runs. Each call replaces the
		// stored reference, and hideProgress dismisses only the latest dialog.
		progressDialog = ProgressDialog.show(context, null, "Loading please wait...", false);


	}

	protected void hideProgress()
	{
		try
		{

			// Exceptions from dismiss are swallowed, and the reference is cleared in finally
			// either way, so a second call finds null and does nothing.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		} catch (final IllegalArgumentException e)
		{
			return;
		} catch (final Exception e)
		{
			return;
		} finally
		{
			progressDialog = null;
		}
	}

	/**
	 * This method is Used to check network condition
	 *
	 * @param con context
	 */
	public boolean isNetworkOnline(Context con)
	{
		// Checks network type 0 first and falls back to type 1. The result is true when either
		// reports CONNECTED, and any exception, such as a null connectivity service, gives false.
		boolean status = false;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			if (netInfo != null
					&& netInfo.getState() == NetworkInfo.State.CONNECTED)
			{
				status = true;
			} else
			{
				netInfo = cm.getNetworkInfo(1);
				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}
		return status;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns to the login screen and closes this one at any step, discarding progress
		// through the flow; the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent i = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
			ForgetPasswordActivity.this.startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
