/*
 * Lists the user's labels and adds new ones through a dialog, storing them with NoteDao and
 * building a fresh list adapter after each insert. For non-subscribers, onCreate adds a banner ad
 * to the root layout when a network is available and ends by trying to load an interstitial, which
 * is shown as soon as it loads. A counter in AppPreferences is bumped on each attempt and reset to
 * 0 when an interstitial is shown.
 */
package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.pack.myshiftwork.R;

import androidx.core.content.ContextCompat;

import app.ads.AppPreferences;

import app.util2.AdListenerAdapter;
import app.util2.AppUtils;

import app.ui.adapters.LabelAdapter;

import database.NoteDao;

import model.Label;

import java.util.List;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LabelManager extends BaseAppCompatActivity {
    Context context;
    NoteDao labelDb;
    List<Label> labels;
    ListView labelList;
    LabelAdapter labelAdapter;
    EditText labelEdit;
    Dialog addLabelDialog;
    LinearLayout addLabelLayout;

    /**
     * Holds the loaded interstitial only while it is being shown; the load, dismiss and
     * show-failure callbacks set it back to null.
     */
    InterstitialAd interstitialAd = null;

    /**
     * Returns early for subscribers or with no network. The counter is bumped on every call that
     * passes those checks; with a threshold of 1 a stored count of 0 already leads to a load.
     */
    private void showInterstitialAd(){
        AppPreferences instance = AppPreferences.getInstance(this);
        if(instance.isSubscribed())
            return;

        if(!AppUtils.isNetworkAvailable(this)) {
            return;
        }

        int count = instance.getCount();
        count = count +1;
        instance.setCount(count);

        if(count >= 1) {
            // The load below is not held back until this callback; the callback itself does
            // nothing.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load
                    (this, AppUtils.interstitialAdUnitId, adRequest,
                            new InterstitialAdLoadCallback() {

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd intAd) {
                                    super.onAdLoaded(intAd);
                                    // The ad is shown right away from the load callback rather
                                    // than kept for a later moment.
                                    interstitialAd = intAd;

                                    if (intAd != null) {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                // Called when the ad was clicked.
                                                Log.d("AD", "Ad was clicked.");
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when a fullscreen content was dismissed (closed).
                                                Log.d("AD", "Ad dismissed fullscreen content.");
                                                interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                Log.e("AD", "Ad failed to show fullscreen content.");
                                                interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                // Called when an impression is recorded for an ad.
                                                Log.d("AD", "Ad recorded an impression.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                Log.d("AD", "Ad showed fullscreen content.");
                                                // Resetting here means the count restarts only when
                                                // an ad was actually shown, not when loading failed.
                                                AppPreferences.getInstance(LabelManager.this).setCount(0);
                                            }
                                        });
                                        interstitialAd.show(LabelManager.this);
                                    } else {
                                        Log.d("AD", "not ready");
                                    }
                                }
                            });
        }
    }

    /**
     * Inserts the label, reloads the whole list and swaps in a new adapter, then clears the field
     * and dismisses addLabelDialog, so it must be called while that dialog exists.
     */
    private void saveNewLabel(EditText et){
        AppUtils.logFirebaseEvent(context,"LabelManagerSaveNewLabel","LabelManagerSaveNewLabel", "LabelManagerSaveNewLabel");
        Label label = new Label(et.getText().toString());
        labelDb.open();
        labelDb.insertLabel(label);
        labels = labelDb.getAllLabels();
        labelDb.close();
        labelAdapter = new LabelAdapter(context, labels, "Manager");
        labelList.setAdapter(labelAdapter);
        AppUtils.showToast("Label added", context);
        et.setText("");
        addLabelDialog.dismiss();
    }

    private void showCreateLabelDialog(){

        // A new dialog is built on each call from the tag-selection layout, with the done label
        // and label spinner hidden so only name entry and the add control remain.
        addLabelDialog = new Dialog(this);
        addLabelDialog.setContentView(R.layout.dialog_layout_select_tag);
        addLabelDialog.setCancelable(false);
        addLabelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView crossImv = addLabelDialog.findViewById(R.id.crossImv);
        crossImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLabelDialog.dismiss();
            }
        });

        TextView doneLabel = addLabelDialog.findViewById(R.id.doneLabel);
        doneLabel.setVisibility(View.GONE);

        RelativeLayout mainLayout = addLabelDialog.findViewById(R.id.mainLayout);
        ImageView addLabelImv = addLabelDialog.findViewById(R.id.addLabelImv);

        LinearLayout labelSpinnerLayout = addLabelDialog.findViewById(R.id.labelSpinnerLayout);
        labelSpinnerLayout.setVisibility(View.GONE);

        if(BaseAppCompatActivity.isDarkModeActive()) {
            mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_black));
            addLabelImv.setColorFilter(ContextCompat.getColor(context, R.color.White));

        } else{
            mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_white));
            addLabelImv.setColorFilter(ContextCompat.getColor(context, R.color.pref_sub_title_color));
        }

        labelEdit = addLabelDialog.findViewById(R.id.labelEdt);
        addLabelLayout = addLabelDialog.findViewById(R.id.labelAddL);
        addLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty name sets a field error; an exact, case-sensitive match with one of the
                // five default names shows a toast, so "work" or " Work" still pass; anything else
                // is saved, with no check against other existing labels.
                if (labelEdit.getText().toString().equals("")) {
                    labelEdit.setError("this field can't be empty");
                } else if (labelEdit.getText().toString().equals("Hospital") || labelEdit.getText().toString().equals("School") ||
                        labelEdit.getText().toString().equals("To Do") || labelEdit.getText().toString().equals("Work") ||
                        labelEdit.getText().toString().equals("Personal")) {
                    AppUtils.showToast("Choose different name of label, other than default", context);
                } else {
                    saveNewLabel(labelEdit);
                }
            }
        });

        addLabelDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_labels);
        context = this;
        labelList = (ListView) findViewById(R.id.labelRecv);
        labelDb = new NoteDao(context);
        // Opened here and closed once the labels are read; saveNewLabel opens and closes it again
        // for each insert.
        labelDb.open();

        // The listener is set for every non-subscriber, but the view is added to the layout and
        // loaded only when a network is available.
        if(!AppPreferences.getInstance(this).isSubscribed()) {
            LinearLayout rootView = (LinearLayout) this.findViewById(R.id.rootViewGroup);
            BaseAdView adView = new AdView(this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);

            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));
            if(AppUtils.isNetworkAvailable(this)) {
                rootView.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        labels = labelDb.getAllLabels();
        labelDb.close();
        labelAdapter = new LabelAdapter(context, labels, "Manager");
        labelList.setAdapter(labelAdapter);

        findViewById(R.id.createLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateLabelDialog();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // Runs at the end of every onCreate, so each time the screen is created it can load and
        // show one interstitial.
        showInterstitialAd();
    }
}
