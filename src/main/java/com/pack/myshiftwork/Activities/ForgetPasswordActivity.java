/*
 * Walks a user through a password reset on one screen: send the email to get a token, verify the
 * token, submit a new password, then show a success screen that leads to login. The int field
 * stage drives both halves of each step. The next button's click handler validates input for the
 * current stage and starts a RequestTask. The task's background step picks the matching
 * AccountClient call from the same stage, and onPostExecute advances stage and swaps layouts and
 * labels only when the reply looks successful. Email and token stay in fields so later requests
 * resend them.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.backup.AccountClient;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseAppCompatActivity {

    AccountClient apiClient;
    Context context;
    RelativeLayout nextLayout;
    LinearLayout emailLayout;
    LinearLayout tokenLayout;
    LinearLayout resetLayout;
    EditText emailInput;
    EditText tokenInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    TextView descriptionLabel ;
    TextView headingLabel ;
    TextView nextLabel ;
    /**
     * Current step of the flow. The click handler tests the literals 0, 1 and 3, while
     * onPostExecute compares against the ordinals of AccountClient.AccountStage constants Email,
     * Token, ResetPassword and Success. Those ordinals have to line up with the literals for the
     * two halves to agree.
     */
    int stage = 0;
    /**
     * These are set on the UI thread before a task starts and read by doInBackground; email and
     * token stay set so the reset request can send them together with the new password.
     */
    String email = "";
    String token = "";
    String newPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        apiClient = new AccountClient();

        context = this;
        AppUtils.logFirebaseEvent(this, "ForgetPasswordEnter", "ForgetPasswordEnter", "ForgetPasswordEnter");
        emailInput = (EditText ) findViewById(R.id.txtEmailAddress);
        tokenInput = (EditText ) findViewById(R.id.txtToken);
        passwordInput = (EditText ) findViewById(R.id.txtPassword);
        confirmPasswordInput = (EditText ) findViewById(R.id.txtConfirmPassword);

        emailLayout = (LinearLayout) findViewById(R.id.lyEmailId);
        tokenLayout = (LinearLayout) findViewById(R.id.lyTokenConfirmation);
        resetLayout = (LinearLayout) findViewById(R.id.lyResetPassword);

        nextLayout = (RelativeLayout) findViewById(R.id.lyNext);

        descriptionLabel = (TextView ) findViewById(R.id.lbldescription);
        headingLabel = (TextView ) findViewById(R.id.lblheading);
        nextLabel = (TextView ) findViewById(R.id.lblNext);


        // Start at the email step and show its texts and button label.
        stage = 0;
        descriptionLabel.setText(getResources().getString(R.string.forget_password_description));
        headingLabel.setText(getResources().getString(R.string.reset_password));
        nextLabel.setText(getResources().getString(R.string.send_email));

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network no request is made and stage does not change.
                if(AppUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
                    if(stage==0)
                    {
                        // Only emptiness is checked here; a "002" reply at this stage later shows
                        // the same email_validation message.
                        if(emailInput.getText().toString().length() > 0 ) {
                            email = emailInput.getText().toString();
                            new RequestTask().execute();
                        }
                        else
                        {
                            AppUtils.showToast(getResources().getString(R.string.email_validation), ForgetPasswordActivity.this);
                        }
                    }
                    else if(stage == 1)
                    {
                        // The token is sent as typed; a rejected one shows invalid_token from
                        // onPostExecute.
                        token = tokenInput.getText().toString();
                        new RequestTask().execute();
                    }
                    else if(stage == 3){
                        // Redirect to login activity
                        Intent intent = new Intent(ForgetPasswordActivity.this, PersonalLoginActivity.class);
                        // Stage 3 is the success screen, whose button reads login; it opens the
                        // login screen and closes this one.
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Any stage other than 0, 1 and 3, in practice the reset step, lands here.
                        // The checks run in order: an empty field gets enter_password and a
                        // five-character "abc12" gets the length message. Only a password of six
                        // or more characters that equals the confirmation is sent.
                        if(passwordInput.getText().length()==0)
                        {
                            AppUtils.showToast( getResources().getString(R.string.enter_password), ForgetPasswordActivity.this);
                        }

                        else if(passwordInput.getText().length() <6 )
                        {
                            AppUtils.showToast( getResources().getString(R.string.change_password_validation), ForgetPasswordActivity.this);
                        }

                        else if(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))
                        {
                            newPassword = passwordInput.getText().toString();
                            new RequestTask().execute();
                        }
                        else
                        {
                            AppUtils.showToast( getResources().getString(R.string.mismatch_password), ForgetPasswordActivity.this);
                        }

                    }
                }
                else
                {
                    AppUtils.showToast( getResources().getString(R.string.synchronization_failed), ForgetPasswordActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the login screen and finishes this activity, and the event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent loginIntent = new Intent(this, PersonalLoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The request is chosen from stage inside doInBackground and the reply is judged against the
     * same stage in onPostExecute, which is where stage advances. The value must therefore stay
     * unchanged while the task runs.
     */
    public class RequestTask extends AsyncTask<String, Void, Void> {
        String[] params;
        /**
         * Starts as an empty object but is replaced by getResponse's result, so it may be null by
         * the time onPostExecute runs.
         */
        JSONObject response = new JSONObject();


        @Override
        protected Void doInBackground(String... params) {

            this.params = params;
            if(stage==0)
            {
                apiClient.generateToken(email, getApplicationContext());
            }
            else if(stage == 1)
            {

                apiClient.verifyToken(token, email, getApplicationContext());
            }
            else
            {
                apiClient.resetPassword(token, email, newPassword, getApplicationContext());
            }
            // The client holds the reply of its last call, read right after that call on the same
            // background thread.
            response = apiClient.getResponse();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A non-empty reply whose text contains "000" counts as success. Stage only advances
            // on this path, so a failed request leaves the user on the same step to retry.
            if (response != null && response.length() > 0 && response.toString().contains("000")) {

                if(stage == AccountClient.AccountStage.valueOf("Email").ordinal())
                {
                    descriptionLabel.setText(getResources().getString(R.string.enter_token_description));
                    headingLabel.setText(getResources().getString(R.string.enter_token));
                    nextLabel.setText(getResources().getString(R.string.validate));
                    AppUtils.logFirebaseEvent(ForgetPasswordActivity.this, "ForgetPasswordTokenEnter", "ForgetPasswordTokenEnter", "ForgetPasswordTokenEnter");
                    stage = AccountClient.AccountStage.valueOf("Token").ordinal();
                    emailLayout.setVisibility(View.GONE);
                    tokenLayout.setVisibility(View.VISIBLE);
                }
                else if(stage == AccountClient.AccountStage.valueOf("Token").ordinal())
                {
                    descriptionLabel.setText(getResources().getString(R.string.enter_your_password));
                    headingLabel.setText(getResources().getString(R.string.new_password));
                    nextLabel.setText(getResources().getString(R.string.done));
                    AppUtils.logFirebaseEvent(ForgetPasswordActivity.this, "ForgetPasswordNewPassword", "ForgetPasswordNewPassword", "ForgetPasswordNewPassword");
                    stage = AccountClient.AccountStage.valueOf("ResetPassword").ordinal();
                    tokenLayout.setVisibility(View.GONE);
                    resetLayout.setVisibility(View.VISIBLE);
                }

                else if(stage == AccountClient.AccountStage.valueOf("ResetPassword").ordinal())
                {
                    AppUtils.logFirebaseEvent(ForgetPasswordActivity.this, "ForgetPasswordSuccessDone", "ForgetPasswordSuccessDone", "ForgetPasswordSuccessDone");
                    resetLayout.setVisibility(View.GONE);
                    stage = AccountClient.AccountStage.valueOf("Success").ordinal();
                    descriptionLabel.setText(getResources().getString(R.string.password_change_message));
                    headingLabel.setText(getResources().getString(R.string.password_change_success));
                    nextLabel.setText(getResources().getString(R.string.login));

                }
            }
            else
            {
                // On failure, a "002" reply shows the email message at the email step or
                // invalid_token at the token step, and a null reply shows invalid_token. Other
                // replies show nothing.
                if(response!=null) {
                    if (stage == AccountClient.AccountStage.valueOf("Email").ordinal() && response.toString().contains("002")) {
                        AppUtils.showToast(getResources().getString(R.string.email_validation), ForgetPasswordActivity.this);
                    } else if (stage == AccountClient.AccountStage.valueOf("Token").ordinal() && response.toString().contains("002")) {
                        AppUtils.showToast(getResources().getString(R.string.invalid_token), ForgetPasswordActivity.this);
                    }
                }
                else
                {
                    AppUtils.showToast(getResources().getString(R.string.invalid_token), ForgetPasswordActivity.this);
                }
            }
            // Reached on every path, closing the progress indicator shown in onPreExecute.
            AppUtils.dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(context);
        }
    }



}
