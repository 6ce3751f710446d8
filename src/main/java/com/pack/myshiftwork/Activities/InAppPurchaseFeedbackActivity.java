/*
 * Collects a name, an email and a comment, prefilling name and email from login preferences, and
 * after local validation posts the email and comment with the sync account id and token through
 * the preLaunch API call. A response whose ErrorCode is "000" marks in-app cancellation as
 * accepted in AppPreferences and closes the screen; any other code, a body without that key or a
 * network failure shows an error toast and keeps the form open.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.ApiClient;
import api.ApiService;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

import app.util2.AppUtils;
import app.util2.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseFeedbackActivity extends BaseAppCompatActivity {

    EditText nameField;
    EditText emailField;
    EditText commentField;

    /**
     * Checks run in order (name empty, email empty, email format) and only the first failure is
     * shown as a toast; a name of spaces counts as not empty.
     */
    private boolean validateInputs(){
        String msg = "";
        if(nameField.getText().toString().isEmpty()){
            msg = "Name can not be empty";
        }else if(emailField.getText().toString().isEmpty()) {
            msg = "Email address can not be empty";
        }else if(!isValidEmail(emailField.getText().toString())){
            msg = "Email address not valid";
        }else{
            return true;
        }

        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_purchase_feedback);
        nameField = findViewById(R.id.t1Edt);
        emailField = findViewById(R.id.t2Edt);
        commentField = findViewById(R.id.t3Edt);
        // Only non-empty stored values overwrite the fields.
        if(!LoginPreferences.getInstance(this).getEmailId().isEmpty()) {
            emailField.setText(LoginPreferences.getInstance(this).getEmailId());
        }
        if(!LoginPreferences.getInstance(this).getUsername().isEmpty()) {
            nameField.setText(LoginPreferences.getInstance(this).getUsername());
        }
        TextView addBtn = findViewById(R.id.addBtn);
        ViewUtils.setRipple(addBtn, getResources().getColor(R.color.pref_sub_title_color));

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()){
                    final SyncPreferences syncPreferences = SyncPreferences.getInstance(InAppPurchaseFeedbackActivity.this);
                    Call<JsonElement> call = ApiClient.getRetrofit().create(ApiService.class).
                            preLaunch(syncPreferences.getAccountId(), syncPreferences.getToken(),emailField.getText().toString()
                            ,commentField.getText().toString());

                    // The progress indicator is dismissed at the start of both callbacks, whatever
                    // the outcome.
                    AppUtils.showProgress(InAppPurchaseFeedbackActivity.this);

                    // Retrofit on Android delivers these callbacks on the main thread, so they can
                    // show toasts and call finish directly.
                    call.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            AppUtils.dismissProgress();
                            try {
                                // A body without an ErrorCode key makes getString throw
                                // JSONException, which lands in the error toast below.
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String errCode = jsonObject.getString("ErrorCode");

                                if(errCode.equals("000")){
                                    AppPreferences.getInstance(InAppPurchaseFeedbackActivity.this);
                                    AppPreferences.setInAppCancellationAccepted(true);
                                    AppUtils.showToast(getResources().getString(R.string.feedback_generated_success),
                                            InAppPurchaseFeedbackActivity.this);
                                    finish();
                                }
                                else{
                                    AppUtils.showToast(getResources().getString(R.string.feedback_generated_error),
                                            InAppPurchaseFeedbackActivity.this);
                                }
                            } catch (JSONException e) {
                                AppUtils.showToast(getResources().getString(R.string.feedback_generated_error),
                                        InAppPurchaseFeedbackActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            AppUtils.dismissProgress();
                            AppUtils.showToast(getResources().getString(R.string.feedback_generated_error),
                                    InAppPurchaseFeedbackActivity.this);
                        }


                    });
                }
            }

        });
    }

    public boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
