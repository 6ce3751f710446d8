/*
 * Shows a full-screen trial screen whose learn-more button closes it and opens SliderActivity with
 * six help slides. An instance made with the (Context) constructor supplies the context.
 * showTrialScreen then builds and shows a second instance with the LeftRightDialog theme.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.SliderActivity;

import java.util.ArrayList;

import slider.SliderItem;

public class TrialDialog extends Dialog {

    int screenWidth, screenHeight;
    Context context;
    /**
     * Rebuilt on each learn-more tap and passed whole to SliderActivity.
     */
    ArrayList<SliderItem> sliderItems;

    public TrialDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Theme constructor used for the displayed copy. It leaves context null, so showTrialScreen
     * must be called on an instance from the one-argument constructor.
     */
    public TrialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showTrialScreen() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final TrialDialog dialog = new TrialDialog(context, R.style.LeftRightDialog);
        WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // A transparent background with match-parent size lets the layout fill the screen.
        // setCancelable is not called, so back still dismisses it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.activity_trial_screen);
        dialog.findViewById(R.id.learnMoreTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sliderItems = new ArrayList<>();
                // Each slide pairs a title string, a body string, an illustration and a white
                // background color. The first and fourth slides share the same illustration.
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.start_data_sync_help1), context.getResources().getString(R.string.start_data_sync_help2), R.drawable.how_to_use_subscription_one, Color.parseColor("#ffffff")));
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.signin), context.getResources().getString(R.string.start_data_sync_help3), R.drawable.how_to_use_subscription_two, Color.parseColor("#ffffff")));
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.start_data_sync_help4), context.getResources().getString(R.string.start_data_sync_help5), R.drawable.how_to_use_subscription_three, Color.parseColor("#ffffff")));
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.start_data_sync_help6), context.getResources().getString(R.string.start_data_sync_help7), R.drawable.how_to_use_subscription_one, Color.parseColor("#ffffff")));
                // The fifth body has a portal address appended to the translated text.
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.start_data_sync_help8), context.getResources().getString(R.string.start_data_sync_help9) + " https://portal.rostersite.example/", R.drawable.how_to_use_subscribe_five, Color.parseColor("#ffffff")));
                sliderItems.add(new SliderItem(context.getResources().getString(R.string.start_data_sync_help10), context.getResources().getString(R.string.start_data_sync_help11), R.drawable.how_to_use_subscribe_six, Color.parseColor("#ffffff")));
                // ArrayList matches the Serializable overload of putExtra, so the slides travel
                // serialized under sliderObjects. No new-task flag is added, so context is
                // expected to be an Activity.
                context.startActivity(new Intent(context, SliderActivity.class).putExtra("sliderObjects", sliderItems));
            }
        });
        dialog.show();
    }
}
