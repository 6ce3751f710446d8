/*
 * Shows the account screen for the signed-in user, with profile picture, name and email, and
 * offers changing the username or password, deleting the account, changing or removing the
 * picture, and logging out. Which controls appear and where the picture comes from depend on the
 * login type kept in LoginPreferences. Profile fetches write the server's picture URL and username
 * back into LoginPreferences, and the display code reads them on a later redraw such as onResume.
 * A new picture comes back from the image picker in onActivityResult and is then uploaded as
 * multipart. Logout and successful deletion clear the login and sync state but keep a few display
 * settings, reset the live sync row, stop the sync service and close the screen.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import ads.AdBanner;
import api.ApiClient;
import api.ApiService;
import database.LiveSyncSettingsDao;
import app.dialog.ImagePickerDialog;
import app.dialog.LogoutDialog;
import app.dialog.TermsAcceptanceDialog;
import model.SyncConfig;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import app.util2.AppUtils;
import app.util2.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AccountSettingActivity extends BaseAppCompatActivity {
    /**
     * Recreated from ApiClient before most requests, so each call uses whatever Retrofit instance
     * ApiClient returns at that moment.
     */
    ApiService apiService;
    /**
     * Supplies the account id and token that every request in this screen sends.
     */
    SyncPreferences session;
    ImageView profileIcon, logoutButton;
    /**
     * Shared by picture removal and upload; each creates a fresh dialog here, and its callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    TextView profileNameView, profileEmailView;
    LinearLayout mainLayout, bottomLayout;
    LinearLayout changeUsernameLayout, changePasswordLayout;
    /**
     * Raw pixel size of the default display, used to size the profile icon to a quarter of each
     * dimension.
     */
    int screenHeight;
    int screenWidth;
    LoginPreferences userPreferences;
    /**
     * Holds the logout dialog returned by LogoutDialog so it stays reachable from the activity.
     */
    public Dialog dialog;
    private ArrayList<String> pathsFirst = new ArrayList<String>();
    private ArrayList<String> pathsSecond = new ArrayList<String>();
    private int requestCodeOne = 1;
    private int requestCodeTwo = 2;
    private boolean profileTapped = false;
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result; both
     * must be compile-time constants because they are switch labels.
     */
    final int galleryRequestCode = 102;
    final int cameraRequestCode = 103;
    /**
     * URIs of the last gallery and camera picks, set in onActivityResult just before the file is
     * built from them.
     */
    private Uri cameraUri = null, galleryUri = null;
    AppPreferences settings;
    AdBanner adBanner;
    FrameLayout logoutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is a process-wide AppCompat switch, set before super.onCreate and setContentView so
        // the inflated layout can resolve vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initViews();
        // Only click and dismiss handlers read settings, and they run after onCreate returns, so
        // assigning it after initViews still has it set before any use.
        settings = AppPreferences.getInstance(this);
        AppUtils.logFirebaseEvent(this,"AccountSettingEnter", "AccountSettingEnter", "AccountSettingEnter");

    }

    private void initViews() {
        adBanner = new AdBanner(this);
        logoutButton = findViewById(R.id.logout_btn);
        // An empty email and an empty username are treated as signed out; the button is turned 180
        // degrees, and the click handler later reads that rotation as the logged-out flag.
        if (LoginPreferences.getInstance(this).getEmailId().equals("") && LoginPreferences.getInstance(this).getUsername().equals("")){
            logoutButton.setRotation(180);
        }
        else if (logoutButton.getRotation() == 180){
            logoutButton.setRotation(0);
        }
        logoutLayout = findViewById(R.id.lyLogout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rotation of 0 means a user is logged in
                if (logoutButton.getRotation() == 0) {
                    LoginPreferences prefs = LoginPreferences.getInstance(AccountSettingActivity.this);
                    // The dialog shows the current email; its confirm callback performs the
                    // logout.
                    dialog = LogoutDialog.showLogoutDialog(
                            AccountSettingActivity.this,
                            prefs.getEmailId(),
                            new LogoutDialog.LogoutListener() {
                                @Override
                                public void onLogoutConfirmed(LogoutDialog dialogInstance) {
                                    // Settings that survive clearing the login data
                                    boolean isAccess = prefs.isAccess();
                                    int pref = prefs.getPref();
                                    boolean show = prefs.isShow();
                                    boolean skip = prefs.isSkip();
                                    boolean theme = prefs.getTheme();
                                    String appear = prefs.getAppear();

                                    // Account id 0 and an empty token remove the sync credentials
                                    // that later requests would send.
                                    SyncPreferences.getInstance(AccountSettingActivity.this).saveAccountId(0);
                                    SyncPreferences.getInstance(AccountSettingActivity.this).saveToken("");
                                    // commit() writes synchronously, so the clear is finished
                                    // before the saved values are written back below.
                                    LoginPreferences.prefs.edit().clear().commit();

                                    // A sync service time of 0 resets the stored sync schedule for
                                    // the next account.
                                    settings.setSyncServiceTime(0L);

                                    // Backup, sync and general acceptance are reset along with the
                                    // consent date, so none of them carries over to another login.
                                    AppPreferences.setBackupAccepted(false);
                                    AppPreferences.setSyncAccepted(false);

                                    settings.setGeneralAccepted(false);
                                    settings.setConsentDate("");
                                    prefs.setSkip(skip);
                                    // SOS config, SOS template and pattern model are deliberately
                                    // left empty rather than restored.
                                    prefs.setSosConfig("");
                                    prefs.setSosTemplate("");
                                    prefs.setAccess(isAccess);
                                    prefs.setTheme(theme);
                                    prefs.setPref(pref);
                                    prefs.setShow(show);
                                    prefs.setAppear(appear);
                                    prefs.setPatternModel("");

                                    // The dialog is dismissed before the database and service work
                                    // so it does not outlive the activity that finish() closes.
                                    dialogInstance.dismiss();

                                    // Row 1 of the live sync settings is overwritten with "0" and
                                    // "0", and the DAO is opened and closed around that single
                                    // update.
                                    LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(AccountSettingActivity.this);
                                    liveSyncSettingsDao.openDatabase();
                                    SyncConfig config = new SyncConfig("0", "0");
                                    liveSyncSettingsDao.updateLiveSyncSettings(1, config);
                                    liveSyncSettingsDao.close();

                                    Log.d("is user subsribe ", "then chcke");
                                    // stopService is called only when isServiceRunning finds the
                                    // sync service among the running services.
                                    if (isServiceRunning(ServiceRunningReceiverService.class)) {
                                        Log.d("is user subsribe ", "stop the service now if running");
                                        stopService(new Intent(AccountSettingActivity.this, ServiceRunningReceiverService.class));
                                    }
                                    // Closing the screen returns the user to the previous
                                    // activity.
                                    finish();
                                }

                                @Override
                                public void onLogoutCancelled(LogoutDialog dialogInstance) {
                                    dialogInstance.dismiss();
                                }
                            });
                }
            }
        });

        // Adds ripple touch feedback: white on the round back button, mid green on the four row
        // actions.
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        ViewUtils.setRipple(logoutLayout,getResources().getColor(R.color.mid_green), 100, 10);
        ViewUtils.setRipple(findViewById(R.id.lyChangeUsername),getResources().getColor(R.color.mid_green), 100, 10);
        ViewUtils.setRipple(findViewById(R.id.deleteMyAccount),getResources().getColor(R.color.mid_green), 100, 10);
        ViewUtils.setRipple(findViewById(R.id.lyChangePassword),getResources().getColor(R.color.mid_green), 100, 10);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });


        // Uses the raw size of the default display; on a 1080 by 1920 screen the icon later
        // becomes 270 by 480.
        WindowManager wm = (WindowManager)  getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        profileNameView = findViewById(R.id.profile_name_two);
        profileEmailView = findViewById(R.id.profile_email_two);
        mainLayout = findViewById(R.id.main_layout);
        bottomLayout = findViewById(R.id.bottomLayout);
        // session and userPreferences are fetched here and used by the handlers set up below.
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        session = SyncPreferences.getInstance(this);
        userPreferences = LoginPreferences.getInstance(this);
        changeUsernameLayout = findViewById(R.id.lyChangeUsername);
        changePasswordLayout = findViewById(R.id.lyChangePassword);
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingChangePassword", "AccountSettingChangePassword", "AccountSettingChangePassword");
                Intent intent = new Intent(AccountSettingActivity.this, ChangePassword.class);
                startActivity(intent);
            }
        });
        // Login types 2 and 3 hide the username and password rows entirely; every other type shows
        // them and, when online, refreshes the profile.
        if (userPreferences.getLoginType() == 2 || userPreferences.getLoginType() == 3) {
            changeUsernameLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
        } else {
            changeUsernameLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isNetworkAvailable(this)) {
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                // On a response with ErrorCode "000" the picture URL and username are saved to
                // LoginPreferences only; the views are not redrawn here, so the new values appear
                // on the next onResume.
                apiService.getProfile(session.getAccountId(),session.getToken()).enqueue( new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // A null body, such as an HTTP error response, is ignored without any
                        // message.
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // compareTo equal to 0 means the code is exactly the string "000".
                            if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                                LoginPreferences preference = LoginPreferences.getInstance(AccountSettingActivity.this);
                                preference.setIcon(jsonObject.getString("ProfilePictureUrl"));
                                preference.setUsername(jsonObject.getString("UserName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                    }
                });
            }
        }
        changeUsernameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingChangeUSername", "AccountSettingChangeUSername", "AccountSettingChangeUSername");
                Intent intent = new Intent(AccountSettingActivity.this, ChangeUsername.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.deleteMyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms dialog with the "DeleteAccount" text; deletion only starts if
                // the dismiss handler finds acceptance recorded.
                showConfirmDialog("DeleteAccount", PersonalLoginActivity.PendingAction.DELETE_ACCOUNT);
            }
        });

        profileIcon = findViewById(R.id.profile_icon);
        // The icon is sized to a quarter of the screen in each direction, for example 270 by 480
        // on a 1080 by 1920 display.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth / 4;
        params.height = screenHeight / 4;
        profileIcon.setLayoutParams(params);
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Only login type 1 opens the picture options; taps by other login types do nothing
             // further.
             profileTapped = true;
                if (userPreferences.getLoginType() == 1) {
                    showImageOptions();
                }
            }
        });
        // For login types other than 1 the stored icon value is loaded exactly as stored, while
        // type 1 prefixes it with ApiClient.baseUrl; both draw a circle cropped to a quarter of
        // the screen width.
        if (userPreferences.getLoginType() != 1) {
            Glide.with(this).load(userPreferences.getIcon())
                    .transform(new AppUtils.CircleTransform())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 4, screenWidth / 4).placeholder(R.drawable.profile).error(R.drawable.profile).into(profileIcon);
        } else {
            // An empty icon for login type 1 shows the bundled profile drawable without the circle
            // transform.
            if (userPreferences.getIcon().equals("")) {
                Log.d("profile","null yes");
                Glide.with(this).load(R.drawable.profile).into(profileIcon);
            } else {
                Log.d("profile","null not");
                Glide.with(this).load(ApiClient.baseUrl + userPreferences.getIcon())
                        .transform(new AppUtils.CircleTransform())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(screenWidth / 4, screenWidth / 4).placeholder(R.drawable.profile).error(R.drawable.profile).into(profileIcon);
            }
        }

        // The email row is hidden when no email is stored, and the username is shown regardless.
        if (userPreferences.getEmailId() == null || userPreferences.getEmailId().equals("")) {
            profileEmailView.setVisibility(View.GONE);
        } else {
            profileEmailView.setText(userPreferences.getEmailId());
        }

        profileNameView.setText(userPreferences.getUsername());
    }

    /**
     * The outcome is not taken from the dialog itself but from settings.isDeleteAccountAccepted()
     * once the dialog is dismissed; when true, a progress indicator is shown and deleteAccount
     * starts.
     */
    private void showConfirmDialog(String value, final PersonalLoginActivity.PendingAction delete_account) {
        final Dialog dialog = new TermsAcceptanceDialog(BaseAppCompatActivity.isDarkModeActive(), this, value);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps cannot close it; only the dialog's own
        // controls can dismiss it and trigger the check.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // A transparent window background lets the dialog layout draw its own shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String result = "NO";
                if (settings.isDeleteAccountAccepted()) {
                    AppUtils.showProgress(AccountSettingActivity.this);
                    deleteAccount();
                    result = "YES";
                }
                Log.e("DELETE ACCOUNT", result);
            }
        });
    }

    /**
     * Performs the same reset as the logout confirm handler, using the userPreferences field;
     * deleteAccount calls it after the server confirms deletion or reports the account missing.
     */
    private void logout() {
        // Settings that survive clearing the login data
        boolean isAccess = userPreferences.isAccess();
        int pref = userPreferences.getPref();
        boolean show = userPreferences.isShow();
        boolean skip = userPreferences.isSkip();
        boolean theme = userPreferences.getTheme();
        String appear = userPreferences.getAppear();
        // Clears the sync credentials before the login preferences are wiped, the same order the
        // confirm handler uses.
        SyncPreferences.getInstance(this).saveAccountId(0);
        SyncPreferences.getInstance(this).saveToken("");
        LoginPreferences.prefs.edit().clear().commit();
        settings.setSyncServiceTime(0L);

        AppPreferences.setBackupAccepted(false);
        AppPreferences.setSyncAccepted(false);

        settings.setGeneralAccepted(false);
        settings.setConsentDate("");
        userPreferences.setSkip(skip);
        userPreferences.setSosConfig("");
        userPreferences.setSosTemplate("");
        userPreferences.setAccess(isAccess);
        userPreferences.setTheme(theme);
        userPreferences.setPref(pref);
        userPreferences.setShow(show);
        userPreferences.setAppear(appear);
        userPreferences.setPatternModel("");

        // Resets live sync row 1 to "0" and "0", as the confirm handler does.
        LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(this);
        liveSyncSettingsDao.openDatabase();
        SyncConfig syncConfig = new SyncConfig("0", "0");
        liveSyncSettingsDao.updateLiveSyncSettings(1, syncConfig);
        liveSyncSettingsDao.close();

        Log.d("is user subsribe ", "then chcke");
        if (isServiceRunning(ServiceRunningReceiverService.class)) {
            Log.d("is user subsribe ", "stop the service now if running");
            stopService(new Intent(AccountSettingActivity.this, ServiceRunningReceiverService.class));
        }

        finish();
    }

    /**
     * Passes Integer.MAX_VALUE as the list limit so no service is cut off, and matches by fully
     * qualified class name; returns false when the list has no match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void deleteAccount() {
        // The account id becomes a string by concatenation, for example 42 becomes "42".
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        String userId = "" + session.getAccountId();
        apiService.deleteAccount(userId, session.getToken()).enqueue( new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The progress indicator from showConfirmDialog is dismissed first, on every path
                // through this callback.
                AppUtils.dismissProgress();
                if (response.body() == null) {
                    AppUtils.showToast(getResources().getString(R.string.error_delete_account), AccountSettingActivity.this);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // Code "000" means the account was deleted and "002" means it no longer
                    // exists; in both cases the local session is cleared through logout(), which
                    // also closes this screen.
                    if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingActivityDeleteAccountSuccess", "AccountSettingActivityDeleteAccountSuccess", "AccountSettingActivityDeleteAccountSuccess");
                        AppUtils.showToast(getResources().getString(R.string.account_deleted), AccountSettingActivity.this);
                        logout();
                    } else if (jsonObject.getString("ErrorCode").compareTo("002") == 0) {
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingActivityDeleteAccountNotExist", "AccountSettingActivityDeleteAccountNotExist", "AccountSettingActivityDeleteAccountNotExist");
                        AppUtils.showToast(getResources().getString(R.string.account_doesnot_exist), AccountSettingActivity.this);
                        logout();
                    } else {
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingActivityDeleteAccountFailed", "AccountSettingActivityDeleteAccountFailed", "AccountSettingActivityDeleteAccountFailed");
                        AppUtils.showToast(getResources().getString(R.string.error_delete_account) + " " + jsonObject.getString("ErrorDescription"), AccountSettingActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure keeps the session and shows the generic deletion error.
                AppUtils.dismissProgress();
                AppUtils.showToast(getResources().getString(R.string.error_delete_account), AccountSettingActivity.this);
            }
        });
    }
    /**
     * Option 0 opens the camera, 1 the gallery and 2 removes the picture; options 0 and 1 close
     * the picker dialog at the end, option 2 returns early and closes it only after a successful
     * removal, and any other index leaves it open.
     */
    private void showImageOptions() {
        ImagePickerDialog.showImagePicker(false, this, new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onCancel(ImagePickerDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOptionSelected(ImagePickerDialog dialog, int optionIndex) {
                switch (optionIndex) {
                    case 0:
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingImagePickFromCamera", "AccountSettingImagePickFromCamera", "AccountSettingImagePickFromCamera");
                        pickImageFromCamera();
                        break;
                    case 1:
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingImagePickFromGallery", "AccountSettingImagePickFromGallery", "AccountSettingImagePickFromGallery");
                        pickImageFromGallery();
                        break;
                    case 2:
                        AppUtils.logFirebaseEvent(AccountSettingActivity.this,"AccountSettingRemovePic", "AccountSettingRemovePic", "AccountSettingRemovePic");
                        // A non-cancelable progress dialog blocks the screen until the removal
                        // request completes or fails.
                        progressDialog = new ProgressDialog(AccountSettingActivity.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        apiService = ApiClient.getRetrofit().create(ApiService.class);
                        // An empty file with the remove flag set clears the picture
                        RequestBody file = RequestBody.create(MediaType.parse("image/*"), "");
                        MultipartBody.Part profilePicMaker = MultipartBody.Part.createFormData("file", "", file);
                        SyncPreferences prefs = SyncPreferences.getInstance(AccountSettingActivity.this);
                        // The last argument "true" marks this upload as a removal, unlike the
                        // "false" that uploadProfilePicture sends.
                        Call<JsonElement> call = apiService.uploadProfilePicture(prefs.getAccountId(), prefs.getToken(), profilePicMaker, "true");
                        call.enqueue( new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                progressDialog.dismiss();
                                if (response.body() == null) {
                                    AppUtils.showToast(getResources().getString(R.string.error_removing_picture), AccountSettingActivity.this);
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    // On any code other than "000" the progress dialog closes but
                                    // no message appears and the picker dialog stays open.
                                    if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                                        // Storing an empty icon makes later draws for login type 1
                                        // fall back to the bundled drawable.
                                        LoginPreferences.getInstance(AccountSettingActivity.this).setIcon("");
                                        Glide.with(AccountSettingActivity.this).load(R.drawable.profile).into(profileIcon);
                                        AppUtils.showToast(getResources().getString(R.string.picture_removed), AccountSettingActivity.this);
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    // A JSON error shows the removal error and leaves the picker
                                    // dialog open.
                                    AppUtils.showToast(getResources().getString(R.string.error_removing_picture), AccountSettingActivity.this);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                progressDialog.dismiss();
                                AppUtils.showToast(getResources().getString(R.string.error_removing_picture), AccountSettingActivity.this);
                            }

                        });
                        return;
                    default:
                        return;
                }
                dialog.dismiss();
            }

        });


    }

    private void pickImageFromGallery() {
        // Gallery picks are limited to PNG and JPEG, cropped, scaled to at most 1080 by 1920, and
        // returned under galleryRequestCode.
        ImagePicker.with(this)
                .galleryOnly()
                .crop()
                .galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                .maxResultSize(1080, 1920)
                .start(galleryRequestCode);


    }

    void pickImageFromCamera() {

        // Camera captures are returned under cameraRequestCode, which onActivityResult handles the
        // same way as gallery results.
        ImagePicker.with(this)
                .cameraOnly()
                .saveDir(getExternalFilesDir(null))
                .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                .saveDir(getExternalFilesDir("ImagePicker"))
                .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                .saveDir(new File(getCacheDir(), "ImagePicker"))
                .saveDir(new File(getFilesDir(), "ImagePicker"))
                .start(cameraRequestCode);
    }



    /**
     * Shows the picked local image at once, as a circle, before the upload finishes; the upload's
     * response later replaces it with the server copy.
     */
    void loadProfileImage(Uri uri) {
        Glide.with(this)
                .load(uri)
                .transform(new AppUtils.CircleTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile)
                .into(profileIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries an image URI; data is read here without a null check.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            File file = null;

            switch (requestCode) {
                case galleryRequestCode:
                    galleryUri = uri;
                    loadProfileImage(uri);
                    // The File is built from the URI's path component, then sent by
                    // uploadProfilePicture.
                    file = new File(galleryUri.getPath());
                    break;

                case cameraRequestCode:
                    cameraUri = uri;
                    loadProfileImage(uri);
                    file = new File(cameraUri.getPath());
                    break;
            }

            // A result with any other request code leaves file null and nothing is uploaded.
            if (file != null) {
                uploadProfilePicture(file);
            }

        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // The image picker reports its errors with result code 64
            AppUtils.showToast(ImagePicker.getError(data), this);
        } else {
            // Any result code that is neither OK nor the picker's error code counts as a
            // cancellation.
            AppUtils.showToast("Task Cancelled", this);
        }
    }

    private void uploadProfilePicture(File file) {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The multipart part is named "file" and keeps the local file name; "false" as the last
        // argument marks a real upload rather than a removal.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part profilePicMaker = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<JsonElement> call = apiService.uploadProfilePicture(session.getAccountId(), session.getToken(), profilePicMaker, "false");
        // The progress dialog is shown after the call is built but before it is enqueued, so the
        // callbacks always find it set.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    AppUtils.showToast(getResources().getString(R.string.error_uploading_picture), AccountSettingActivity.this);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // On code "000" the returned relative URL is saved and loaded with
                    // ApiClient.baseUrl prefixed, at a quarter of the screen width.
                    if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                        LoginPreferences prefs = LoginPreferences.getInstance(AccountSettingActivity.this);
                        Log.d("profile url","sar"+jsonObject.getString("ProfilePictureUrl"));
                        prefs.setIcon(jsonObject.getString("ProfilePictureUrl"));

                        Glide.with(AccountSettingActivity.this)
                                .load(ApiClient.baseUrl + jsonObject.getString("ProfilePictureUrl"))
                                .transform(new AppUtils.CircleTransform())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.profile)
                                .error(R.drawable.profile)
                                .override(screenWidth / 4, screenWidth / 4)
                                .into(profileIcon);
                        AppUtils.showToast(getResources().getString(R.string.picture_updated), AccountSettingActivity.this);
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.error_uploading_picture), AccountSettingActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(getResources().getString(R.string.error_uploading_picture), AccountSettingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the locally picked image stays displayed and the stored icon keeps
                // its earlier value.
                progressDialog.dismiss();
                AppUtils.showToast(getResources().getString(R.string.error_uploading_picture), AccountSettingActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local variable shadows the field but reads the same LoginPreferences instance.
        LoginPreferences userPreferences = LoginPreferences.getInstance(AccountSettingActivity.this);

        // For login type 1, when online, the profile is fetched again so values changed on other
        // screens reach LoginPreferences.
        if (userPreferences.getLoginType() == 1) {
            if (AppUtils.isNetworkAvailable(this)) {
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                apiService.getProfile(session.getAccountId(),session.getToken()).enqueue( new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                                LoginPreferences preference = LoginPreferences.getInstance(AccountSettingActivity.this);
                                preference.setIcon(jsonObject.getString("ProfilePictureUrl"));
                                preference.setUsername(jsonObject.getString("UserName"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                    }

                });
            }

        }

        // Name and email text are refreshed only when an email is stored, so values saved by the
        // ChangeUsername screen show on return.
        if (userPreferences.getEmailId() != null && !userPreferences.getEmailId().equals("")) {
            profileEmailView.setText(userPreferences.getEmailId());
            profileNameView.setText(userPreferences.getUsername());
        }

        // Here types 2 and 3 use INVISIBLE, which keeps the rows' space in the layout, whereas
        // initViews used GONE.
        if (userPreferences.getLoginType() == 2 || userPreferences.getLoginType() == 3) {
            changeUsernameLayout.setVisibility(View.INVISIBLE);
            changePasswordLayout.setVisibility(View.INVISIBLE);
        } else {
            changePasswordLayout.setVisibility(View.VISIBLE);
            changeUsernameLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isNetworkAvailable(this)) {
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                apiService.getProfile(session.getAccountId(),session.getToken()).enqueue( new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                                LoginPreferences preference = LoginPreferences.getInstance(AccountSettingActivity.this);
                                preference.setIcon(jsonObject.getString("ProfilePictureUrl"));
                                preference.setUsername(jsonObject.getString("UserName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                    }
                });
            }
        }
        // Redraws the icon from the stored value; for login type 1 with an empty icon nothing is
        // loaded and the current image stays.
        if (userPreferences.getLoginType() != 1) {
            Glide.with(this).load(userPreferences.getIcon())
                    .transform(new AppUtils.CircleTransform())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 4, screenWidth / 4)
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(profileIcon);
        } else if (!userPreferences.getIcon().equals("")) {
            Glide.with(this).load(ApiClient.baseUrl + userPreferences.getIcon())
                    .transform(new AppUtils.CircleTransform())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 4, screenWidth / 4)
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(profileIcon);
        }

    }



}
