/*
 * Presents a bottom sheet of three sync periods and an OK button for the live-sync settings. Each
 * period tap writes a SyncConfig through LiveSyncSettingsDao and dismisses the sheet. The dismiss
 * listener then reads the stored settings back and updates the caller's TextView, the static
 * sync-now layout of DataSynchronizationActivity and an analytics event. The database row is the
 * only hand-off between the tap handlers and the dismiss listener. OK hands the dialog to the
 * callback before dismissing it, so that path refreshes the label too.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.DataSynchronizationActivity;
import com.pack.myshiftwork.R;

import app.util2.AppUtils;
import app.util2.ViewUtils;
import database.LiveSyncSettingsDao;
import model.SyncConfig;

public class SyncPeriodDialog extends Dialog {
    public SyncPeriodDialog(Context context) {
        super(context);
    }

    public SyncPeriodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds, shows and returns the sheet. The view argument is the label the dismiss listener
     * rewrites. DataSynchronizationActivity.syncNowLayout must already be assigned, because the
     * dismiss paths touch it.
     */
    public static SyncPeriodDialog showSyncPeriodDialog(final Context context, final TextView view, final PeriodDialogCallback callback) {

        final SyncPeriodDialog dialog = new SyncPeriodDialog(context, R.style.BottomTopDialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Bottom gravity with full width and wrapped height makes the window sit as a sheet along
        // the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        // Not cancelable, so back and outside taps are ignored. The sheet closes through a period
        // or OK, and each of those passes through the dismiss listener.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_sync_period);
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentHolder = dialog.findViewById(R.id.layout_root);
        // The rounded background follows the app's dark-mode state at the moment the sheet is
        // built.
        boolean darkMode = BaseAppCompatActivity.isDarkModeActive();
        if (darkMode) {
            contentHolder.setBackgroundResource(R.drawable.round_edges_border_dark_grey);
        } else {
            contentHolder.setBackgroundResource(R.drawable.round_edges_border_light_grey);
        }

        TextView textView = dialog.findViewById(R.id.periodOne);
        ViewUtils.setRipple(textView, context.getResources().getColor(R.color.pref_sub_title_color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh DAO is opened and closed per tap. With no stored settings it inserts;
                // otherwise it overwrites the row with id 1. The second SyncConfig argument here
                // is "1", and the dismiss listener labels a stored manual-sync value of "1" as six
                // hours.
                LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(context);
                liveSyncSettingsDao.openDatabase();
                if (liveSyncSettingsDao.getLiveSyncSettings() == null) {
                    Log.d("on disiss ", "listnenre " + "get data is null");
                    liveSyncSettingsDao.insertLiveSyncSettings(new SyncConfig("1", "1"));
                } else {
                    liveSyncSettingsDao.updateLiveSyncSettings(1, new SyncConfig("1", "1"));
                }
                liveSyncSettingsDao.close();
                // Dismissing fires the listener below, which reads this write back to update the
                // label.
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // The listener re-reads the database instead of relying on which row was tapped,
                // so OK without a new choice still shows the stored period. The DAO is closed
                // before any view work.
                LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(context);
                liveSyncSettingsDao.openDatabase();
                SyncConfig liveSyncSetting = liveSyncSettingsDao.getLiveSyncSettings();
                liveSyncSettingsDao.close();
                if (liveSyncSetting != null) {
                    Log.d("on disiss ", "listnenre " + liveSyncSetting.getAutoSync());
                    Log.d("on disiss ", "listnenre " + liveSyncSetting.getManualSync());
                    // compareTo returning zero means an exact string match. A stored value other
                    // than "1", "2" or "3" leaves the label, the button and analytics untouched.
                    if (liveSyncSetting.getManualSync().compareTo("1") == 0) {
                        view.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.six_hour));
                        DataSynchronizationActivity.syncNowLayout.setEnabled(true);
                        AppUtils.logFirebaseEvent(context, "LiveSyncPeriodsixhour", "LiveSyncPeriodsixhour", "LiveSyncPeriodsixhour");
                    } else if (liveSyncSetting.getManualSync().compareTo("2") == 0) {
                        view.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.twelve_hour));
                        DataSynchronizationActivity.syncNowLayout.setEnabled(true);
                        AppUtils.logFirebaseEvent(context, "LiveSyncPeriodtwelvehour", "LiveSyncPeriodtwelvehour", "LiveSyncPeriodtwelvehour");
                    } else  if (liveSyncSetting.getManualSync().compareTo("3") == 0) {
                        view.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.twenty_four_hour));
                        DataSynchronizationActivity.syncNowLayout.setEnabled(true);
                        AppUtils.logFirebaseEvent(context, "LiveSyncPeriodtwentyfourhour", "LiveSyncPeriodtwentyfourhour", "LiveSyncPeriodtwentyfourhour");
                    }
                } else {

                    // With nothing stored, the label prompts for a period and sync-now stays
                    // disabled until one is saved.
                    Log.d("on disiss ", "listnenre " + "get data is null");
                    view.setText(context.getResources().getString(R.string.set_sync_period));
                    DataSynchronizationActivity.syncNowLayout.setEnabled(false);
                }
            }
        });

        TextView textViewTwo = dialog.findViewById(R.id.periodTwo);
        ViewUtils.setRipple(textViewTwo, context.getResources().getColor(R.color.pref_sub_title_color));
        textViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same write as the first period but with code "2", which the dismiss listener
                // labels as twelve hours.
                LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(context);
                liveSyncSettingsDao.openDatabase();
                if (liveSyncSettingsDao.getLiveSyncSettings() == null) {
                    Log.d("on disiss ", "listnenre " + "get data is null");
                    liveSyncSettingsDao.insertLiveSyncSettings(new SyncConfig("1", "2"));
                } else {
                    liveSyncSettingsDao.updateLiveSyncSettings(1, new SyncConfig("1", "2"));
                }
                liveSyncSettingsDao.close();
                dialog.dismiss();
            }
        });

        TextView textViewthree = dialog.findViewById(R.id.periodThree);
        ViewUtils.setRipple(textViewthree, context.getResources().getColor(R.color.pref_sub_title_color));
        textViewthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same write with code "3", which is shown as twenty-four hours after dismiss.
                LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(context);
                liveSyncSettingsDao.openDatabase();
                if (liveSyncSettingsDao.getLiveSyncSettings() == null) {
                    Log.d("on disiss ", "listnenre " + "get data is null");
                    liveSyncSettingsDao.insertLiveSyncSettings(new SyncConfig("1", "3"));
                } else {
                    liveSyncSettingsDao.updateLiveSyncSettings(1, new SyncConfig("1",  "3"));
                }
                liveSyncSettingsDao.close();
                dialog.dismiss();
            }
        });

        TextView textViewok = dialog.findViewById(R.id.ok);
        ViewUtils.setRipple(textViewok, context.getResources().getColor(R.color.pref_sub_title_color));
        textViewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs while the sheet is still showing. The dismiss that follows
                // then refreshes the label from the database.
                callback.onOkClicked(dialog);
               dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Lets the caller react to OK. It is not called when a period row dismisses the sheet.
     */
    public interface PeriodDialogCallback {
        void onOkClicked(SyncPeriodDialog dialog);
    }
}
