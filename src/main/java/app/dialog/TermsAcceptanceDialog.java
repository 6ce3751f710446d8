/*
 * Shows a consent panel whose text, checkbox state and submit styling depend on a flow name, and
 * stores the user's acceptance for that flow in AppPreferences. onCreate first reads the stored
 * flag to set the checkbox and button look, then attaches the checkbox listener, which writes the
 * flag on every toggle. Submit closes the dialog only once the box is ticked, and Not now closes
 * it without writing anything. Seven flow names are handled: DeleteAccount, SOS, Sync,
 * Subscription, General, fromBackup and Purchase.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AppPreferences;
import app.util2.AppUtils;
import app.util2.ViewUtils;
import com.pack.myshiftwork.R;

public class TermsAcceptanceDialog extends Dialog {
    Context context;
    String flowType;
    boolean isDarkTheme;
    /**
     * flowType selects the consent text and which stored flag is read and written;
     * isDarkModeActive only picks the rounded background drawable.
     */
    public TermsAcceptanceDialog(boolean isDarkModeActive, Context context,String flowType) {
        super(context);
        isDarkTheme = isDarkModeActive;
        this.context = context;
        this.flowType = flowType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set here in onCreate, so the views looked up below exist only once the dialog
        // is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_data_acceptance);
        LinearLayout layout = findViewById(R.id.layout_root);
        // This one checkbox drives both the submit check and the stored flag.
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkedDone);
        final AppPreferences appPreferences = AppPreferences.getInstance(context);
        layout.setBackgroundResource(isDarkTheme ? R.drawable.round_edges_border_dark_grey :R.drawable.round_edges_border_light_grey);
        TextView textView = (TextView)findViewById(R.id.text2);
        ViewUtils.setRipple((TextView) findViewById(R.id.notNowTv),context.getResources().getColor(R.color.pref_title_color));
        // Closes without changing preferences; a flag ticked earlier during this showing stays
        // stored.
        findViewById(R.id.notNowTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button submitBtn = findViewById(R.id.submitBtn);
        // Acceptance is already saved by the checkbox listener, so submit only decides whether to
        // close. The disabled drawable is purely visual, and the click is still handled.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if(checkBox.isChecked()){
                dismiss();
            }else {
                AppUtils.showToast("Please read and accept terms and condition", context);
            }
            }
        });
        // Matching is exact and case-sensitive. An unlisted name leaves the checkbox and text2 as
        // inflated, and the toggle listener then writes no flag. A null flowType throws
        // NullPointerException here, as any switch on a null String does.
        switch (flowType) {
            case "DeleteAccount":
                // Each case mirrors the stored flag: an accepted flow gets a checked box and the
                // light button, otherwise an unchecked box and the disabled drawable.
                if(appPreferences.isDeleteAccountAccepted()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                    checkBox.setChecked(false);
                }
                // The consent text is an HTML string resource rendered with Html.fromHtml.
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_delete_account)));
                break;
            case "SOS":
                if(appPreferences.isSosAccepted()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_description_sos)));
                break;
            case "Sync":
                // The Sync and fromBackup flags are read and written through static AppPreferences
                // methods; the other flows go through the instance.
                if(AppPreferences.isSyncAccepted()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_description_restore_livesync)));
                break;
            case "Subscription":
                if(appPreferences.isRestoreSubscription()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_description_restore_subscription)));
                break;
            case "General":
                if(appPreferences.isGeneralAccepted()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.general_privacy_policy_html)));
                break;
            case "fromBackup":
                if(AppPreferences.isBackupAccepted()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_description_restore_backupdata)));
                break;
            case "Purchase":
                if(appPreferences.isRestorePurchase()){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    checkBox .setChecked(true);
                }else {
                    checkBox.setChecked(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                }
                textView.setText(Html.fromHtml(context.getResources().getString(R.string.acceptance_description_restore_purchase)));
                break;
        }
        // Lets links inside the HTML consent text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Attached after the switch, so the setChecked calls above only restore state and do not
        // write preferences back. For example, with flow SOS and no stored acceptance, ticking the
        // box lights the button and calls setSosAccepted(true); Submit then finds the box checked
        // and dismisses.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A tick stores true for the current flow at once, before Submit is pressed.
                if(b){
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    if(flowType.equals("fromBackup")){
                        AppPreferences.setBackupAccepted(true);
                    }else if(flowType.equals("Sync")){
                        AppPreferences.setSyncAccepted(true);
                    }else if(flowType.equals("Purchase")){
                        appPreferences.setRestorePurchase(true);
                    }else if(flowType.equals("Subscription")) {
                        appPreferences.setRestoreSubscription(true);
                    }else if(flowType.equals("General")){
                        appPreferences.setGeneralAccepted(true);
                    }else if(flowType.equals("SOS")){
                        appPreferences.setSosAccepted(true);
                    }else if(flowType.equals("DeleteAccount")){
                        appPreferences.setDeleteAccountAccepted(true);
                    }
                }else {
                    // Unticking clears the stored flag for the current flow.
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                    if(flowType.equals("fromBackup")){
                        AppPreferences.setBackupAccepted(false);
                    }else if(flowType.equals("Sync")){
                        AppPreferences.setSyncAccepted(false);
                    }else if(flowType.equals("Purchase")){
                        appPreferences.setRestorePurchase(false);
                    }else if(flowType.equals("Subscription")) {
                        appPreferences.setRestoreSubscription(false);
                    }else if(flowType.equals("General")){
                        appPreferences.setGeneralAccepted(false);
                    }else if(flowType.equals("SOS")){
                        appPreferences.setSosAccepted(false);
                    }else if(flowType.equals("DeleteAccount")){
                        appPreferences.setDeleteAccountAccepted(false);
                    }
                }

            }
        });
    }
}
