/*
 * Lets the user change the display name on their profile. The form is prefilled from the stored
 * login preferences and checked for an empty name and a network connection. The name is then sent
 * to the server with the account id and token from the sync preferences. When the server answers
 * with ErrorCode "000", the new name is saved locally and the screen closes; every other outcome
 * shows a failure toast.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;

import api.ApiClient;
import api.ApiService;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

import app.util2.AppUtils;
import app.util2.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class ChangeUsername extends BaseAppCompatActivity {

    RelativeLayout nextLayout;
    TextView profileEmail;
    EditText nameInput;
    ApiService apiService;

    Context context;
    LoginPreferences userPrefs;
    SyncPreferences userSession;

    private void initViews() {
        AppUtils.logFirebaseEvent(this,"ChangeUsernameEnter","ChangeUsernameEnter","ChangeUsernameEnter");

        apiService = ApiClient.getRetrofit().create(ApiService.class);

        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userSession = SyncPreferences.getInstance(this);
        userPrefs = LoginPreferences.getInstance(this);
        profileEmail = findViewById(R.id.profile_email);
        nameInput = findViewById(R.id.profile_name);

        // The name field is prefilled only when a non-empty email is stored, so without one both
        // fields keep their layout text.
        if (userPrefs.getEmailId() != null && !userPrefs.getEmailId().equals("")) {
            profileEmail.setText(userPrefs.getEmailId());
            nameInput.setText(userPrefs.getUsername());
        }

        nextLayout = findViewById(R.id.lyNext);
        ViewUtils.setRipple(findViewById(R.id.lyNext), getResources().getColor(R.color.mid_green), 100, 10);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Without a network the request is never made, and the toast shown uses the
                    // profile failure string rather than the username one.
                    if (AppUtils.isNetworkAvailable(ChangeUsername.this)) {
                        // Progress is shown before the call and dismissed in whichever callback
                        // runs.
                        AppUtils.showProgress(context);
                        submitUsernameChange();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.profile_update_failed), ChangeUsername.this);
                    }
                }
            }
        });

    }

    /**
     * Sends only the typed name. Retrofit's enqueue runs the call in the background and delivers
     * the callbacks back on the main thread.
     */
    private void submitUsernameChange() {
        Call<JsonElement> call = apiService.updateProfile(userSession.getAccountId(), userSession.getToken(),
                nameInput.getText().toString());

        call.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                AppUtils.dismissProgress();
                try
                {
                    // A null body throws here. Like invalid JSON or a missing ErrorCode, it falls
                    // into the catch below, which shows the failure toast.
                    JSONObject jsonObj = new JSONObject(response.body().toString());
                    // Zero only for exactly "000", the success code.
                    int err_code = jsonObj.getString("ErrorCode").compareTo("000");
                    if (err_code == 0)
                    {
                        // The stored name changes only after the server accepts it, so the prefill
                        // on the next visit matches what the server holds.
                        userPrefs.setUsername(nameInput.getText().toString());

                        AppUtils.logFirebaseEvent(ChangeUsername.this,
                                "ChangeUsernameDone",
                                "ChangeUsernameDone",
                                "ChangeUsernameDone");

                        AppUtils.showToast(getResources().getString(R.string.username_updated), ChangeUsername.this);
                        finish();
                    }
                    else
                    {
                        AppUtils.showToast(getResources().getString(R.string.username_update_failed), ChangeUsername.this);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AppUtils.showToast(getResources().getString(R.string.username_update_failed), ChangeUsername.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                AppUtils.dismissProgress();
                AppUtils.showToast(getResources().getString(R.string.username_update_failed), ChangeUsername.this);
            }
        });
    }

    /**
     * Only an empty field is rejected; a name made of spaces passes, as does a name of any length.
     */
    private boolean validateInput() {
        String err_msg = "";
        if (nameInput.getText().toString().equals("")) {
            err_msg = getResources().getString(R.string.enter_username);
        }
        if (err_msg.compareTo("") == 0) {
            return true;
        } else {
            AppUtils.showToast(err_msg, this);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        context = this;
        initViews();
    }
}
