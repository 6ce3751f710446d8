/*
 * Collects email, password and company id, checks that none is empty, and sends them to the login
 * service through an asynchronous Retrofit call. A progress indicator is shown before the call and
 * dismissed in both callbacks, and again in onPause. On success the response body is read twice:
 * once as a JSONObject to test ErrorCode, and once through Gson into LoginUser. That user is
 * stored in SessionPrefs with the logged-in flag before MainTwo is started.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

import app.util2.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import user.LoginUser;

import ua.ApiClient;

import va.SessionPrefs;

/**
 * Team login form. A successful login stores the user and opens the team calendar in place of this screen.
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener{


    Button loginButton;
    EditText emailEdit,passwordEdit,companyEdit;

    /**
     * Checks the fields in the order email, password, company id and stops at the first empty one,
     * so at most one error mark is set per call. The text is not trimmed, so input made only of
     * spaces counts as filled.
     */
    private boolean validateInputs() {

        if(emailEdit.getText().toString().isEmpty()){
            emailEdit.setError("Enter email");
            return false;
        }else if(passwordEdit.getText().toString().isEmpty()){
            passwordEdit.setError("Enter password");
            return false;
        }else if(companyEdit.getText().toString().isEmpty()){
            companyEdit.setError("Enter company id");
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_login);

        loginButton = findViewById(R.id.btnLogin);
        emailEdit = findViewById(R.id.emailEdt);
        passwordEdit = findViewById(R.id.passwordEdt);
        companyEdit = findViewById(R.id.companyEdt);

        loginButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Nothing is sent and no progress is shown unless all three fields are non-empty.
        if(validateInputs()){

            AppUtils.showProgress(this);

            String email = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String companyId = companyEdit.getText().toString();

            ApiClient.getService().login(email,password,companyId).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    AppUtils.dismissProgress();

                    // Retrofit leaves body() null for non-success HTTP codes because it puts those
                    // replies in errorBody, so this branch covers server errors as well as empty
                    // replies.
                    if(response.body() == null){
                        AppUtils.showToast("Login failed",LoginActivity.this);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Any ErrorCode other than "000" shows the server's ErrorDescription. A
                        // missing key throws JSONException, which is only logged, so the user
                        // stays on the form with no message.
                        if(jsonObject.getString("ErrorCode").equals("000")){
                            LoginUser user = new Gson().fromJson(response.body().toString(),LoginUser.class);
                            // SplashActivity checks only the logged-in flag, so setting it here
                            // lets later launches skip this form. The finish() call below takes
                            // login off the back stack.
                            SessionPrefs.saveUser(LoginActivity.this,user);
                            SessionPrefs.setLoggedIn(LoginActivity.this,true);
                            AppUtils.showToast("Login Success",LoginActivity.this);
                            startActivity(new Intent(LoginActivity.this,MainTwo.class));
                            finish();
                        }else {
                            AppUtils.showToast(jsonObject.getString("ErrorDescription"),LoginActivity.this);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    AppUtils.dismissProgress();
                    // Network and conversion failures show the raw throwable text.
                    AppUtils.showToast(t.toString(),LoginActivity.this);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the progress indicator if the screen pauses while a request is still pending.
        AppUtils.dismissProgress();
    }
}
