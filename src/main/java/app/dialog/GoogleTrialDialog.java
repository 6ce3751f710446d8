/*
 * Presents a full-screen, transparent-backed trial screen in a second GoogleTrialDialog built with
 * the LeftRightDialog theme. Its learn-more view closes that screen, fills the shared slides list
 * with six SliderItem pages and hands them to SliderActivity in the sliderObjects extra. The click
 * handler reads the context field of the instance that called showTrialDialog. Only the
 * one-argument constructor stores that field, so the calling instance should come from it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.SliderActivity;

import java.util.ArrayList;

import slider.SliderItem;

public class GoogleTrialDialog extends Dialog {
    int displayWidth,displayHeight;
    Context context;
    public GoogleTrialDialog (Context context) {
            super(context);
            this.context = context;
        }
    /**
     * Leaves context unset; this constructor is used for the displayed dialog, which only needs
     * the theme.
     */
    public GoogleTrialDialog(Context context, int themeResId) {
            super(context, themeResId);
        }
    public void showTrialDialog() {
        requestWindowFeature(1); // Hiding title from dialog
        // The window that gets shown is this new instance, not the one showTrialDialog runs on.
        final GoogleTrialDialog dialog = new GoogleTrialDialog(context, R.style.LeftRightDialog);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.activity_google_trial_screen);
        dialog.findViewById(R.id.learnMoreTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                    // A fresh list is built on every tap and replaces whatever the slides field
                    // held before.
                    slides = new ArrayList<>();
                    // The first four pages walk through starting sync and the last two through
                    // deleting shifts from Google; each page uses a white background colour.
                    slides.add(new SliderItem("How to start Google Sync", "Step 1: Select your current shifts calendar", R.drawable.google_sync_one, Color.parseColor("#ffffff")));
                    slides.add(new SliderItem("How to start Google Sync", "Step 2: After selecting your calendar, your sync state will be enabled ", R.drawable.google_sync_two, Color.parseColor("#ffffff")));
                    slides.add(new SliderItem("How to start Google Sync", "Step 3: Press sync state and a dialog will appear, tap yes to start syncing ", R.drawable.google_sync_three, Color.parseColor("#ffffff")));
                    slides.add(new SliderItem("How to start Google Sync", "Step 4: Your sync is now in running state, all your shifts will start syncing now", R.drawable.google_sync_four, Color.parseColor("#ffffff")));
                    slides.add(new SliderItem("How to delete shifts from Google", "Step 1: Tap 'Delete from Google calendar' ", R.drawable.google_sync_five, Color.parseColor("#ffffff")));
                    slides.add(new SliderItem("How to delete shifts from Google", "Step 2: Select delete option of your choice", R.drawable.google_sync_seven, Color.parseColor("#ffffff")));
                // ArrayList is Serializable, so the list travels through the Serializable putExtra
                // overload.
                context.startActivity(new Intent(context, SliderActivity.class)
                        .putExtra("sliderObjects", slides));
            }
        });
        dialog.show();
    }
    ArrayList<SliderItem> slides;

}
