/*
 * Shows a cancelable, transparent-backed subscription offer, built as a second SubscriptionDialog
 * from the stored context. The close icon and the later view only dismiss it, while purchase now
 * dismisses it and opens SubscriptionActivity. No preferences are written on any path.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.SubscriptionActivity;
import com.pack.myshiftwork.R;

import app.util2.ViewUtils;

public class SubscriptionDialog extends Dialog {
    Context context;

    public SubscriptionDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showSubscriptionDialog() {
        final SubscriptionDialog dialog = new SubscriptionDialog(context);
        // The back key also closes the offer, with the same effect as the close icon.
        dialog.setCancelable(true);
        // A transparent window background leaves the layout's own drawable as the visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.updated_buy_subscription_dialog);
        View canceltxt = (ImageView) dialog.findViewById(R.id.cancelImv);
        ViewUtils.setRipple(canceltxt,context.getResources().getColor(R.color.pref_sub_title_color));
        canceltxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View purchase = (TextView) dialog.findViewById(R.id.purchase_now_tv);
        ViewUtils.setRipple(purchase,context.getResources().getColor(R.color.pref_sub_title_color));
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the activity starts, so the offer is gone when the user
                // returns.
                dialog.dismiss();
                context.startActivity(new Intent(context, SubscriptionActivity.class));
            }
        });
        View decline = (TextView) dialog.findViewById(R.id.later_tv);
        ViewUtils.setRipple(decline,context.getResources().getColor(R.color.pref_sub_title_color));
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Sized after show(), so the window fills the screen in both directions once it is
        // displayed.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }
}
