/*
 * Drives the SOS screen. A tap on the SOS button checks three things: that the location settings
 * are satisfied, that an account is stored, and that a contact and a template are saved. It then
 * takes a fresh location fix, runs a short countdown and, when the countdown ends, opens the
 * messaging app with a prefilled text and posts the alert to the server. Location permission is
 * requested as soon as the screen is created; a granted result runs the settings check, whose
 * success sets locationReady, the flag the SOS button depends on. When no username or email is
 * stored, an account dialog leads to sign-in or sign-up forms that share the four EditText fields,
 * and sosAsked decides whether a successful sign-in continues straight into the alert.
 * lastLocation carries the fix from fetchLocation to both sendSosSms and sendAlert, and
 * unsubscribed users with a network connection are shown an interstitial ad as the screen opens.
 */
package com.pack.myshiftwork.Activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.ads.AppPreferences
import app.ads.LoginPreferences
import app.ads.SyncPreferences
import app.backup.CloudAccount
import app.ui.binding.SosMainMenuBinding
import app.util2.AppUtils
import api.ApiClient
import api.ApiService
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.pack.myshiftwork.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import model.Notification
import model.Recipient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Both activity-result launchers are registered during construction or onCreate, because
 * registerForActivityResult must be called before the activity reaches the STARTED state.
 */
class SOSMainMenuActivity : BaseAppCompatActivity() {
    private lateinit var binding: SosMainMenuBinding
    /**
     * Assigned in initPermissionLauncher; requestPermissions launches it again with only the
     * permissions that still warrant a rationale.
     */
    lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Receives the outcome of the system prompt that lets the user change the location settings;
     * on acceptance it re-runs requestLocationUpdates, so the settings check can now succeed and
     * set locationReady.
     */
    private val resolutionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == RESULT_OK) requestLocationUpdates()
    }
    /**
     * Coarse and fine location, filled in initPermissionLauncher before the first launch.
     */
    lateinit var permissionsStr: Array<String>
    /**
     * Non-null only from the moment the dialog is created until its Settings button is pressed.
     */
    private var permissionDialog : androidx.appcompat.app.AlertDialog? = null
    /**
     * Holds "latitude,longitude" from the latest successful fix and stays empty until
     * fetchLocation gets one; a later fetch that returns null leaves the previous value in place
     * for the next alert.
     */
    private var lastLocation : String =""
    /**
     * Assigned only in requestLocationUpdates. fetchLocation is reached only after locationReady
     * has been set inside that method's success listener, so the client exists by then.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Becomes true only on a successful settings check and is never reset; while it is false the
     * SOS button opens the permission dialog instead of starting an alert.
     */
    private var locationReady : Boolean = false
    /** True while the account dialog was opened by a tap on the SOS button. */
    private var sosAsked : Boolean = false

    /**
     * Holds a loaded ad until the full-screen callbacks clear it on dismissal or on a failure to
     * show.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * Runs 4000 ms with 1000 ms ticks. The label uses integer division, so a tick at 2998 ms shows
     * " 2". Cancelling the timer before it finishes, from the cancel button or onDestroy, stops
     * onFinish, and with it both sends.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(4000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            binding.countTimerText.text = " " + millisUntilFinished / 1000
        }

        // Opens the messaging app first and then posts the alert; both read the same stored
        // contact, template and lastLocation.
        override fun onFinish() {
           sendSosSms()
           sendAlert()
        }
    }

    /**
     * Wires the settings, SOS and cancel buttons, themes the header, starts the location
     * permission request and begins ad loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SosMainMenuBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.settingButton.setOnClickListener {

            // An empty username and an empty email together mean no account is stored. sosAsked is
            // set to false so that a later sign-in from this path does not start an alert.
            if (LoginPreferences.getInstance(this).username == "" && LoginPreferences.getInstance(this).emailId == ""){
                sosAsked = false
                showNewFeaturesDialog(this)
            }else{
                startActivity(Intent(this, SOSConfigureActivity::class.java))
            }

        }

        // Registers the permission launcher while still in onCreate, as registration requires, and
        // fires the first permission request.
        initPermissionLauncher()
        val sosButton = findViewById<ImageView>(R.id.sosButton)
        sosButton.setOnClickListener {
            // Three gates apply in order: location settings confirmed, an account stored, then a
            // contact and template saved. validateDefaultContact returns true, after a toast, when
            // either is missing, so fetchLocation runs only on false.
            if((locationReady)){
                if (LoginPreferences.getInstance(this).username == "" && LoginPreferences.getInstance(this).emailId == ""){
                    sosAsked = true
                    showNewFeaturesDialog(this)
                }else{
                    if(!validateDefaultContact()){
                        fetchLocation()
                    }
                }
            }else{
                showLocationPermissionDialog()
            }

        }

        val cancelSosButton = findViewById<TextView>(R.id.cancelBtn)
        cancelSosButton.setOnClickListener {


            // Restores the SOS button and hides the countdown panel. Cancelling the timer here
            // means onFinish never runs, so neither the text message nor the server alert goes
            // out.
            binding.sosButtonLayout.visibility = View.VISIBLE
            binding.sendingSosLayout.visibility = View.GONE

            countDownTimer.cancel()
            AppUtils.showToast(resources.getString(R.string.sos_cancelled),this)
        }

        binding.header.headerText.text = resources.getString(R.string.sos_header)
        binding.header.backImage.setOnClickListener {
            finish()
        }
        // Picks the background and back-arrow tint to match the current theme.
        if(isDarkModeActive()){

            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.prefer_google_dark_header_color))
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this,R.color.Grey))
        }
        else{

            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.White))
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this,R.color.dark_mode_text_title))
        }



        // Runs on every creation of the screen, so each visit may load and at once show an ad.
        loadInterstitialAd()
    }

    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }



    /**
     * Does nothing for subscribed users or offline devices. Otherwise it adds one to the stored
     * counter, initializes the ads SDK and requests an interstitial that is shown the moment it
     * loads. A shown ad resets the counter to 0.
     */
    private fun loadInterstitialAd() {
        val sp = AppPreferences.getInstance(this)
        if (!sp.isSubscribed() && AppUtils.isNetworkAvailable(this)) {
            val adCount = sp.count
            val newAdCount = adCount + 1
            sp.count = newAdCount
            if (newAdCount >= 1) {
                MobileAds.initialize(this) {}
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    this,
                    AppUtils.interstitialAdUnitId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            super.onAdLoaded(ad)
                            interstitialAd = ad
                            if (interstitialAd != null) {
                                // The callback is attached before show, so that dismissal or a
                                // failure to show clears the reference and a shown ad resets the
                                // counter.
                                interstitialAd!!.fullScreenContentCallback = (object :
                                    FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        Log.d("AD", "Ad dismissed fullscreen content.")
                                        interstitialAd = null
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        Log.e("AD", "Ad failed to show fullscreen content.")
                                        interstitialAd = null
                                    }

                                    override fun onAdImpression() {
                                        Log.d("AD", "Ad recorded an impression.")
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        Log.d("AD", "Ad showed fullscreen content.")
                                        AppPreferences.getInstance(this@SOSMainMenuActivity)
                                            .setCount(0)
                                    }

                                    override fun onAdClicked() {
                                        Log.d("AD", "Ad was clicked.")
                                    }
                                })
                                interstitialAd!!.show(this@SOSMainMenuActivity)
                            } else {
                                Log.d("AD", "not ready")
                            }
                        }

                        // A failed load only drops the reference; nothing retries until the screen
                        // is created again.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            interstitialAd = null
                        }
                    })
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so Settings is the only way out; permissionDialog stays non-null
     * while it is up, which keeps repeated calls from stacking copies.
     */
    private fun showLocationPermissionDialog() {
        // The theme follows the base class's static dark-mode check.
        val builder: androidx.appcompat.app.AlertDialog.Builder = if (BaseAppCompatActivity.isDarkModeActive()) {
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogDarkTheme)
        } else {
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogTheme)
        }
        builder.setTitle("Permission required").setCancelable(false)
            .setMessage("LOCATION permissions are need to be allowed to use this feature without any problems.")
            .setPositiveButton("Settings") { dialog, which ->
                permissionDialog = null
                // Opens this app's system details page, where location can be granted by hand.
                startActivityIfNeeded(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)),0)
            }

        if (permissionDialog == null) {
            permissionDialog = builder.create()
            if (!permissionDialog!!.isShowing()) {
                permissionDialog!!.show()
            }
        }
    }

    /**
     * Registers the multiple-permission launcher and launches it for coarse and fine location. Its
     * callback sorts each permission in the result. One for which the system would still show a
     * rationale is asked for again through requestPermissions. One that is denied with no
     * rationale offered counts toward the settings dialog. When neither applies, the location
     * settings check starts.
     */
    private fun initPermissionLauncher(){

        permissionsStr =
            arrayOf<String>(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        permissionsLauncher = registerForActivityResult<Array<String>, Map<String, Boolean>>(ActivityResultContracts.RequestMultiplePermissions(),
            object : ActivityResultCallback<Map<String, Boolean>> {
                override fun onActivityResult(result: Map<String, Boolean>) {
                    // The map keys give the permission that each value at the same index belongs
                    // to.
                    val isPermissionsGranted = java.util.ArrayList(result.values)
                    val requestedPermissions = java.util.ArrayList(result.keys)

                    val permissionRationale = java.util.ArrayList<String?>()
                    var permissionDeniedCounter = 0

                    // A granted permission has no rationale and passes the grant check, so it adds
                    // nothing. For example, if fine is denied once and coarse is granted, only
                    // fine is asked for again. If fine was denied with "don't ask again", the
                    // counter reaches 1 and the settings dialog opens.
                    for (i in 0..<isPermissionsGranted.size) {
                        if (shouldShowRequestPermissionRationale(requestedPermissions[i])) {
                            permissionRationale.add(requestedPermissions[i])
                        } else if (!isPermissionGranted(this@SOSMainMenuActivity, requestedPermissions[i])) {
                            permissionDeniedCounter++
                        }
                    }

                    // A pending rationale takes precedence, so the settings dialog appears only
                    // when nothing can still be asked for.
                    if (permissionRationale.size > 0) {
                        requestPermissions(permissionRationale)
                    } else if (permissionDeniedCounter > 0) {
                        showLocationPermissionDialog()
                    } else {
                       requestLocationUpdates()
                            Log.e("PERMOSSON","GRANTED")
                    }
                }
            })

        val permissionRationalList = java.util.ArrayList<String>()
        permissionRationalList.addAll(listOf<String>(permissionsStr.toString()))


        if (permissionRationalList.size > 0) {
            // Asks for both location permissions as soon as the screen is created; the answer
            // arrives in the callback registered above.
            permissionsLauncher.launch(permissionsStr)

        } else {
            showLocationPermissionDialog()

        }
    }

    /**
     * Copies the list into an array for the launcher. The entries come from the key set of a
     * Map<String, Boolean>, so each slot holds a non-null permission name when the array is cast.
     */
    private fun requestPermissions(permissionRationalList: ArrayList<String?>) {
        val permissionArray = arrayOfNulls<String>(permissionRationalList.size)
        for (i in 0..<permissionRationalList.size) {
            permissionArray[i] = permissionRationalList[i]
        }

        if (permissionArray.size > 0) {
            @Suppress("UNCHECKED_CAST")
            permissionsLauncher.launch(permissionArray as Array<String>);
        } else {
            showLocationPermissionDialog()
        }
    }

    /**
     * Asks the platform for the current grant state rather than reading it from the result map.
     */
    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }




    /**
     * Handles the request-code style permission callback. Each entry is checked first against a
     * granted SEND_SMS and then against a granted ACCESS_FINE_LOCATION, which starts the location
     * settings check. An entry that fails a check and has no rationale on offer ends the loop.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("permision", grantResults[0].toString() + "va " + permissions[0])

        for (i in 0..<permissions.size) {


            // A grant result of 0 is PERMISSION_GRANTED; it is compared here as a string.
            if (permissions[i] == Manifest.permission.SEND_SMS &&

                grantResults[i].toString() == "0"
            ) {
                Log.e("permission allow", "SMS allow")

            } else {

                Log.e("permission not allow", "SMS not allowed")

                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    Log.e("permission not allow", "SMS not allowed deny always selected")
                    break

                }
            }



            if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION &&

                grantResults[i].toString() == "0"
            ){

                    Log.e("permission allow", "LOCATION allow");
                    requestLocationUpdates()

            }


            else {
                Log.e("permission not allow", "LOCATION not allowed")
                if (!shouldShowRequestPermissionRationale(permissions[i])) {

                    Log.e("permission not allow", "LOCATION not allowed deny always selected")
                    break

                }
            }


        }
    }


    /**
     * Builds the sign-in form from the shared login layout, with the username, confirm-password
     * and acceptance rows hidden. It reassigns the shared EditText fields, so
     * validateInputs(false) reads this form. On a valid form with a network connection, sign-in
     * runs on a background thread, the dialog closes at once, and the result is handled back on
     * the UI thread.
     */
    fun showCloudLoginDialog(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialogcloudlogin, null)
        txtUser = view.findViewById(R.id.txtUser) as EditText
        txtUser.visibility = View.GONE
        txtEmail = view.findViewById(R.id.txtEmail) as EditText
        txtPassword = view.findViewById(R.id.txtPassword) as EditText
        txtConfirmPassword = view.findViewById(R.id.txtConfirmPassword) as EditText

        val acceptanceCheckboxll = view.findViewById(R.id.acceptanceLayout) as LinearLayout
        val acceptanceCheckbox = view.findViewById(R.id.acceptanceCheckbox) as CheckBox
        val acceptanceCheckboxTv = view.findViewById(R.id.acceptanceCheckboxTv) as TextView
        acceptanceCheckboxll.visibility = View.GONE

        txtConfirmPassword.visibility = View.GONE


        val builder: AlertDialog.Builder
        if (isDarkModeActive()) {
            builder = AlertDialog.Builder(context, R.style.AlertDialogDarkTheme)
        } else {
            builder = AlertDialog.Builder(context)
        }
        builder.setTitle(context.resources.getString(R.string.cloud_signin))
        builder.setCancelable(true)
        // The null listener here, with the real one attached in the show listener, keeps a failed
        // validation from closing the dialog.
        builder.setPositiveButton(context.resources.getString(R.string.signin), null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setOnShowListener { dialog1 ->
            val b: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener { view1 ->
                val v: Boolean = validateInputs(false)
                if (v) {
                    // A one-element array lets the background thread write a result that the UI
                    // runnable then reads.
                    val signInSucceeded = booleanArrayOf(false)
                    if (AppUtils.isNetworkAvailable(this)) {
                        // signInWithEmail returns its result directly, so the thread waits for it
                        // before posting back to the UI thread.
                        val t: Thread = object : Thread() {
                            override fun run() {
                                signInSucceeded[0] = CloudAccount().signInWithEmail(
                                    txtEmail!!.getText().toString(),
                                    txtPassword!!.getText().toString(),
                                    this@SOSMainMenuActivity,
                                    false,
                                    false
                                )
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        if (signInSucceeded[0]) {

                                            // A sign-in asked for by the SOS button goes on to
                                            // fetching the location and starting the countdown
                                            // once the contact and template are saved.
                                            if (sosAsked && !validateDefaultContact()) fetchLocation()

                                        } else {
                                            AppUtils.showToast(
                                                resources.getString(R.string.signin_failed),
                                                context
                                            )
                                        }
                                    }
                                })
                            }
                        }
                        t.start()
                        // Closes before the sign-in finishes, so a failure shows only as a toast.
                        dialog.dismiss()
                    } else {
                        AppUtils.showToast(
                            resources.getString(R.string.synchronization_failed),
                            context
                        )
                    }
                }
            }
        }
        dialog.show()
    }

    private fun validateInputs(isSignUpForm: Boolean): Boolean {
        if (isSignUpForm) {
            if (txtUser.getText().toString() == null || txtUser.getText()
                    .toString() == ""
            ) {
                AppUtils.showToast(resources.getString(R.string.username_validation), this)
                return false
            }
        }
        if ((txtEmail.getText().toString() == null) || (txtEmail.getText().toString() == "") || (isValidEmail(
                txtEmail.getText().toString()
            ) == false)
        ) {
            AppUtils.showToast(resources.getString(R.string.email_validation), this)
            return false
        } else if (txtPassword.getText().toString()
                .toString() == ""
        ) {
            AppUtils.showToast(resources.getString(R.string.password_empty), this)
            return false
        }
        if (isSignUpForm) {
            if (txtConfirmPassword.getText().toString()
                    .toString() == ""
            ) {
                AppUtils.showToast(
                    resources.getString(R.string.confirm_password_empty),
                    this
                )
                return false
            } else if (txtPassword.getText().toString() != txtConfirmPassword
                    .getText()
                    .toString()
            ) {
                AppUtils.showToast(resources.getString(R.string.mismatch_password), this)
                return false
            }
        }
        return true
    }

    fun isValidEmail(email: String): Boolean {
        // The regex accepts word characters, dots and hyphens before "@", one or more domain
        // labels, and a final label of 2 or more letters in any case.
        val sb = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"
        // CASE_INSENSITIVE lets the uppercase class match endings such as "com", and matches()
        // requires the whole string to fit the pattern.
        val p = Pattern.compile(sb, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(email)
        return m.matches()
    }

    /**
     * Offers the two account paths: the negative button opens the sign-up form and the positive
     * button the sign-in form, each closing this dialog after opening the next. Cancelling keeps
     * whatever sosAsked the caller set, which matters only if a later sign-in succeeds.
     */
    fun showNewFeaturesDialog(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.newfeaturesdialog, null)
        val header = view.findViewById(R.id.text) as TextView
        header.text = context.resources.getString(R.string.account_details)

        val builder: AlertDialog.Builder
        if (isDarkModeActive()) {
            builder = AlertDialog.Builder(context, R.style.AlertDialogDarkTheme)
        } else {
            builder = AlertDialog.Builder(context)
        }
        builder.setTitle(context.resources.getString(R.string.cloud_sync))
        builder.setCancelable(true)

        builder.setNegativeButton(
            context.resources.getString(R.string.signUp),
            DialogInterface.OnClickListener { dialog1, which ->
                showCloudSignUpDialog(context)
                dialog1!!.dismiss()
            })

        builder.setPositiveButton(
            context.resources.getString(R.string.signin),
            DialogInterface.OnClickListener { dialog1, which ->
                showCloudLoginDialog(context)
                dialog1!!.dismiss()
            })

        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows the same layout with every field and the terms checkbox visible. Creating an account
     * needs valid input, a ticked checkbox, a network connection and a non-empty account name,
     * which is looked up only when isAccess is true. Without a name, a toast is shown instead.
     * Once the network check passes, the dialog closes in either case, and nothing in this method
     * continues into an SOS.
     */
    fun showCloudSignUpDialog(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialogcloudlogin, null)
        txtUser = view.findViewById(R.id.txtUser) as EditText
        txtEmail = view.findViewById(R.id.txtEmail) as EditText
        txtPassword = view.findViewById(R.id.txtPassword) as EditText
        txtConfirmPassword = view.findViewById(R.id.txtConfirmPassword) as EditText

        val acceptanceCheckboxll = view.findViewById(R.id.acceptanceLayout) as LinearLayout
        val acceptanceCheckbox = view.findViewById(R.id.acceptanceCheckbox) as CheckBox
        val acceptanceCheckboxTv = view.findViewById(R.id.acceptanceCheckboxTv) as TextView
        // Html.fromHtml turns the anchor tags into link spans, and the movement method on the next
        // line makes them tappable.
        acceptanceCheckboxTv.text = Html.fromHtml("<html>I have read and accept <a href=\"http://www.vendor.example/Terms_Conditions.aspx\"target=\"_blank\">Terms & Condition </a> and <a href=\"https://www.vendor.example/privacy-policy\"target=\"_blank\">Privacy Policy</a></html>")
        acceptanceCheckboxTv.movementMethod = LinkMovementMethod.getInstance()

        val builder: AlertDialog.Builder
        if (isDarkModeActive()) {
            builder = AlertDialog.Builder(context, R.style.AlertDialogDarkTheme)
        } else {
            builder = AlertDialog.Builder(context)
        }
        builder.setTitle(context.resources.getString(R.string.cloud_signup))
        builder.setCancelable(true)
        builder.setPositiveButton(
            context.resources.getString(R.string.create_account),
            null
        )
        builder.setView(view)
        val dialog = builder.create()
        dialog.setOnShowListener { dialog1 ->
            val b: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener { view1 ->
                val v: Boolean = validateInputs(true)
                if (v) {
                    if (acceptanceCheckbox.isChecked) {
                        if (AppUtils.isNetworkAvailable(this)) {
                            val cloudAccount = CloudAccount()
                            var accountName = ""
                            if (LoginPreferences.getInstance(this).isAccess) {
                                accountName = AppUtils.getGoogleAccountName(this@SOSMainMenuActivity)
                            }

                            if (accountName != "") {
                                cloudAccount.signUp(
                                    txtUser!!.getText().toString(),
                                    accountName,
                                    txtEmail!!.getText().toString(),
                                    txtPassword!!.getText().toString(), this, false, false
                                )
                            } else {
                                AppUtils.showToast(
                                    resources.getString(R.string.permission_not_enabled),
                                    context
                                )
                            }

                            dialog.dismiss()
                        } else {
                            AppUtils.showToast(
                                resources.getString(R.string.synchronization_failed),
                                context
                            )
                        }
                    } else {
                        AppUtils.showToast(
                            resources.getString(R.string.accept_term_condition),
                            context
                        )
                    }
                }
            }
        }
        dialog.show()
    }



    /**
     * Subscribes to nothing. It builds a high-accuracy request (10 s interval, 5 s fastest), asks
     * the settings client whether the device settings satisfy it, and creates the fused client
     * that fetchLocation uses. It is called from the permission callback, from
     * onRequestPermissionsResult and from resolutionLauncher.
     */
    fun requestLocationUpdates() {
        // These values matter here only as the requirement the settings check tests against.
        val mLocationRequest = LocationRequest.create()?.apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder().apply {
            mLocationRequest?.let { addLocationRequest(it) }
        }

        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        // Initialize FusedLocationProviderClient

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // This listener is the only place where locationReady becomes true.
        task.addOnSuccessListener {
            locationReady = true
            Log.e("addOnSuccessListener", "addOnSuccessListener")

        }

        // A resolvable failure asks the user to change the settings and re-runs the check once
        // they agree; any other failure leaves locationReady false, so the SOS button keeps
        // showing the permission dialog.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                try {
                    // The resolution opens the system prompt, and its answer returns through
                    // resolutionLauncher.
                    resolutionLauncher.launch(IntentSenderRequest.Builder(e.resolution).build())
                } catch (sendEx: IntentSender.SendIntentException) {
                }
            }
        }
    }



     /**
      * Requests one fresh high-accuracy fix in a coroutine and waits for it with await, storing it
      * in lastLocation when one arrives. It then posts to the main looper, because views may only
      * be changed there, to swap in the countdown panel and start the timer 300 ms later.
      */
     fun fetchLocation() {
        GlobalScope.launch {
            val currentLocationTask: Task<Location> = fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                CancellationTokenSource().token,
            )

            // Without a fix (null) the SOS still goes out, with the last stored location.
            val result: Location? = currentLocationTask.await()
            if(result!= null){
                var latitude =  result.latitude
                var longitude =  result.longitude
                val timestamp = System.currentTimeMillis()

                // Uses Double.toString form, for example "48.8566,2.3522"; sendSosSms appends it
                // to a map query, and sendAlert sends it unchanged.
                lastLocation =  result.latitude.toString() + ","+result.longitude.toString()
                Log.e("asf", "resul"+result.latitude)
                Log.e("asf", "resul"+result.longitude)
            }
            Log.e("asf", "resul$result")

            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                // A screen left before the countdown starts sends nothing.
                if (isDestroyed) return@postDelayed
                binding.sosButtonLayout.visibility = View.GONE
                binding.sendingSosLayout.visibility = View.VISIBLE
                countDownTimer.start()
            }, 300) // Delay by 300 milliseconds

        }
    }


     /**
      * Rebuilds the template and recipient from their stored JSON with Gson. It posts their ids,
      * lastLocation and the local time to saveAlerts with the sync account id and token, showing a
      * progress indicator meanwhile. Any reply or failure restores the SOS button; only an
      * ErrorCode of "000" gives the success toast.
      */
     fun sendAlert() {
        val notification = Gson().fromJson(LoginPreferences.getInstance(this).sosTemplate, Notification::class.java)
        val recipient = Gson().fromJson(LoginPreferences.getInstance(this).sosConfig, Recipient::class.java)
        val sp = SyncPreferences.getInstance(this)
        val apiService: ApiService = ApiClient.getRetrofit().create(ApiService::class.java)

        // Local device time as two-digit month, day, four-digit year and 24-hour clock, with no
        // time zone.
        val currentTime =
            SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().time)
        val call = apiService.saveAlerts(
            sp.accountId,
            sp.token,
            "0",
            notification.id,
            recipient.id,
            lastLocation,
            currentTime
        )
        AppUtils.showProgress(this)
        call.enqueue(object : Callback<JsonElement?> {
            // Retrofit delivers this callback on the Android main thread, so the views can be
            // changed directly.
            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                AppUtils.dismissProgress()
                // A null body becomes "{}", so optString returns an empty code and the error toast
                // is shown.
                val responseStr = response.body()?.toString() ?: "{}"
                val jsonObject = JSONObject(responseStr)
                val code = jsonObject.optString("ErrorCode")
                if (code == "000") {
                    AppUtils.showToast(
                        resources.getString(R.string.alert_generated_success),
                        this@SOSMainMenuActivity
                    )
                } else {
                    AppUtils.showToast(
                        resources.getString(R.string.alert_generated_error),
                        this@SOSMainMenuActivity
                    )
                }

                binding.sosButtonLayout.visibility = View.VISIBLE
                binding.sendingSosLayout.visibility = View.GONE
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                AppUtils.dismissProgress()
                AppUtils.showToast(
                    resources.getString(R.string.alert_generated_error),
                    this@SOSMainMenuActivity
                )
                binding.sosButtonLayout.visibility = View.VISIBLE
                binding.sendingSosLayout.visibility = View.GONE
            }
        })
    }

   /**
    * Opens a compose screen addressed to the stored recipient's phone, with the text in the
    * sms_body extra; the user still sends the message from that screen. The text joins an intro
    * with the stored username, the template title and message, and a map query built from
    * lastLocation, which is empty if no fix has been taken.
    */
   fun sendSosSms(){

       val notification = Gson().fromJson(LoginPreferences.getInstance(this).sosTemplate, Notification::class.java)
       val recipient = Gson().fromJson(LoginPreferences.getInstance(this).sosConfig, Recipient::class.java)
       val smsIntent = Intent(Intent.ACTION_VIEW)

       smsIntent.setType("vnd.android-dir/mms-sms")
       // setData clears the type set on the line above, so the intent resolves by its smsto: URI.
       smsIntent.setData(Uri.parse("smsto:${recipient.receiversPhone}"))

          val introMsg = "Its, "+ LoginPreferences.getInstance(this).username +" here"

          var message = introMsg+"\n\n"

          message += "\n "+notification.title+" - "+notification.message

           message += "\n\nPlease reach ASAP to the location below \n\nLocation : https://maps.google.com/?q="+lastLocation

         smsIntent.putExtra("sms_body", message)

         startActivity(smsIntent)
    }

    // Returns true (after showing a toast) when the SOS contact or template is missing
    fun validateDefaultContact(): Boolean {

           // The contact is checked before the template, so with both missing only the contact
           // toast appears.
           if((LoginPreferences.getInstance(this).sosConfig== null)||(LoginPreferences.getInstance(this).sosConfig.length ==0)){
               AppUtils.showToast(resources.getString(R.string.default_contact_not_available), this)
               return true
           }

        if ((LoginPreferences.getInstance(this).sosTemplate== null)||(LoginPreferences.getInstance(this).sosTemplate.length ==0)){

            AppUtils.showToast(resources.getString(R.string.default_template_not_available), this)
            return true

        }




        return false
    }

    /**
     * Shared by the sign-in and sign-up dialogs, each of which reassigns them to its own view;
     * validateInputs reads whichever set was assigned last. Reading them before either dialog has
     * been shown throws, since they are lateinit.
     */
    lateinit var txtUser: EditText
    lateinit var txtPassword: EditText
    lateinit var txtConfirmPassword: EditText
    lateinit var txtEmail: EditText


}
