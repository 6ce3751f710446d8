/*
 * Lets a signed-in user change their account password. The form is checked locally first, and then
 * a SyncTask is started whose result arrives as a Message on updateHandler. A true "state" in that
 * message shows progress and sends the old and new passwords to the server, along with the stored
 * account id, token and lower-cased email; a false one shows the failure toast. When the server
 * answers with ErrorCode "000", the new password replaces the locally stored one and the screen
 * closes. The next-button click is the only place a task is started, and onDestroy stops one that
 * is still running.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import app.util2.SyncTask;
import app.util2.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseAppCompatActivity {

    Context context;

    TextView profileEmail;
    EditText oldPassword, newPassword, confirmPassword;
    RelativeLayout nextLayout;

    LoginPreferences userPrefs;
    SyncPreferences userSession;

    ApiService apiService;

    /**
     * Created anew on each valid submit and null until the first one, which is why onDestroy
     * checks it for null.
     */
    SyncTask updateTask;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the activity; handleMessage runs there, where the toast and progress calls need
     * to run.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean state = msg.getData().getBoolean("state");
            // The task has delivered its answer, so it is stopped before the result is acted on.
            if (updateTask.isRunning()) {
                updateTask.stop();
            }
            if (state) {
                // The progress shown here is dismissed by both callbacks in submitPasswordChange.
                AppUtils.showProgress(context);
                submitPasswordChange();
            } else {
                AppUtils.showToast(getResources().getString(R.string.password_update_failed), ChangePassword.this);
            }
        }
    };

    private void initViews() {
        AppUtils.logFirebaseEvent(this,"ChangePasswordEnter","ChangePasswordEnter","ChangePasswordEnter");

        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        apiService = ApiClient.getRetrofit().create(ApiService.class);

        userSession = SyncPreferences.getInstance(this);
        userPrefs = LoginPreferences.getInstance(this);

        nextLayout = findViewById(R.id.lyNext);
        ViewUtils.setRipple(findViewById(R.id.lyNext), getResources().getColor(R.color.mid_green), 100, 10);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A task is started only once every check in validateInputs passes; on a failure
                // validateInputs has already shown the reason.
                if (validateInputs()) {
                    updateTask = new SyncTask(ChangePassword.this);
                    updateTask.prepare();
                    updateTask.setHandler(updateHandler);
                    updateTask.start();
                }

            }
        });

        profileEmail = findViewById(R.id.profile_email);
        oldPassword = findViewById(R.id.txtOldPassword);
        newPassword = findViewById(R.id.txtNewPassword);
        confirmPassword = findViewById(R.id.txtConfirmNewPassword);

        // The email is shown only when a non-empty one is stored; otherwise the view keeps its
        // layout text.
        if (userPrefs.getEmailId() != null && !userPrefs.getEmailId().equals("")) {
            profileEmail.setText(userPrefs.getEmailId());
        }

    }

    /**
     * Runs asynchronously through Retrofit's enqueue, and each callback dismisses the progress
     * opened by updateHandler before it shows any toast.
     */
    private void submitPasswordChange() {
        Call<JsonElement> call = apiService.changePassword(userSession.getAccountId(),
                userSession.getToken(),
                userPrefs.getEmailId().toLowerCase(),
                oldPassword.getText().toString(),
                newPassword.getText().toString());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                try {
                    // A reply without a body, such as one with an HTTP error status, counts as a
                    // failure.
                    if (response.body() == null) {
                        AppUtils.showToast(getResources().getString(R.string.password_update_failed), ChangePassword.this);
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(response.body().toString());
                    // compareTo gives 0 only for the exact text "000", the success code; any other
                    // code, such as "001", takes the failure branch.
                    int err_code = jsonObj.getString("ErrorCode").compareTo("000");
                    if (err_code == 0) {
                        // Keeps the local copy in step with the server, because validateInputs
                        // compares the old-password field against it on the next change.
                        userPrefs.setPassword(newPassword.getText().toString());
                        AppUtils.logFirebaseEvent(ChangePassword.this,
                                "ChangePasswordDone",
                                "ChangePasswordDone",
                                "ChangePasswordDone");

                        AppUtils.showToast(getResources().getString(R.string.password_updated), ChangePassword.this);
                        finish();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.password_update_failed), ChangePassword.this);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no ErrorCode ends up here; only the stack
                    // trace is printed and no toast appears.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
                AppUtils.showToast(getResources().getString(R.string.password_update_failed), ChangePassword.this);
            }
        });
    }

    /**
     * The checks run in order and the first failing one sets the message, so only one problem is
     * reported at a time. For example, a new password of "abc" with confirmation "abd" trips the
     * length rule before the mismatch rule. Returns true, with no toast, when every check passes.
     */
    private boolean validateInputs() {
        LoginPreferences userPrefs = LoginPreferences.getInstance(this);
        String err_msg = "";

        if (oldPassword.getText().toString().equals("")) {
            err_msg = getResources().getString(R.string.enter_old_password);
        } else if (userPrefs.getPassword().compareTo(oldPassword.getText().toString()) != 0) {
            err_msg = getResources().getString(R.string.invalid_old_password);
        } else if (newPassword.getText().toString().equals("")) {
            err_msg = getResources().getString(R.string.enter_new_password);
        } else if (confirmPassword.getText().toString().equals("")) {
            err_msg = getResources().getString(R.string.enter_confirm_new_password);
        } else if (newPassword.getText().toString().length() < 6) {
            err_msg = getResources().getString(R.string.change_password_validation);
        } else if (newPassword.getText().toString().compareTo(confirmPassword.getText().toString()) != 0) {
            err_msg = getResources().getString(R.string.mismatch_password);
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
        setContentView(R.layout.activity_change_password);
        context = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateTask != null && updateTask.isRunning()) {
            updateTask.stop();
        }
    }
}
