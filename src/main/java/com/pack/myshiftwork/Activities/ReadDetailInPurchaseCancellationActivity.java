/*
 * Shows a page that the user must confirm with a checkbox before going on to
 * InAppPurchaseFeedbackActivity. The submit button's background follows the checkbox state.
 * Submitting with the box ticked opens the feedback screen and closes this one, while submitting
 * unticked marks the cancellation as not accepted and shows a toast. The "not now" text just
 * closes the screen.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.ads.AppPreferences;

import app.util2.AppUtils;
import app.util2.ViewUtils;

public class ReadDetailInPurchaseCancellationActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_detail_purchase_cancellation);

        final CheckBox switchCB = findViewById(R.id.checkedDone);
        final AppPreferences preferences = AppPreferences.getInstance(this);



        TextView notNowTV = findViewById(R.id.notNowTv);
        ViewUtils.setRipple(notNowTV,getResources().getColor(R.color.pref_title_color));
        // Starts unchecked to match the disabled background given to the submit button below.
        switchCB.setChecked(false);

        findViewById(R.id.notNowTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Button submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);

        switchCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                // The change is visual only: the button stays clickable, and the real check is
                // made in its click handler.
                submitBtn.setBackgroundResource(on ? R.drawable.button_light_drawable : R.drawable.button_disable_drawable);
             }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switchCB.isChecked()) {
                    submitBtn.setBackgroundResource(R.drawable.button_light_drawable);
                    startActivity(new Intent(ReadDetailInPurchaseCancellationActivity.this,
                            InAppPurchaseFeedbackActivity.class));
                    finish();
                }else {
                    // Called on the class, so this is a static setter that records the unticked
                    // state before the toast.
                    AppPreferences.setInAppCancellationAccepted(false);
                    submitBtn.setBackgroundResource(R.drawable.button_disable_drawable);
                    AppUtils.showToast("Please read and accept terms and condition",
                            ReadDetailInPurchaseCancellationActivity.this);
                }
            }
        });
    }
}
