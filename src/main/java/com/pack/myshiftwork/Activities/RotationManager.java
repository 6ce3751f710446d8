/*
 * Lists the rotations stored for the pattern at MyShiftWork.selectedPosition as rows built in
 * code. Each row leads either to a delete confirmation or to a small menu that opens the apply,
 * edit or continue screens. All screen state is held in static fields: onCreate stores the
 * activity in appContext and copies patternId, then loadRotations rebuilds managerZone from the
 * database. The static listeners and dialogs then read appContext, selectedRotaId and selectedRow,
 * which earlier clicks have set. Deleting a rotation also removes its dates, redraws the list
 * through loadRotations and can request a backup.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.ads.AppPreferences;
import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import database.RotaDateDao;
import database.RotationDao;

import model.Rotation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class RotationManager extends BaseAppCompatActivity {
    /**
     * Row whose item was clicked last. It is highlighted on click and given its normal border
     * again when the action menu is cancelled or an apply or continue action runs.
     */
    private static LinearLayout selectedRow;
    /**
     * These arrays run in parallel: index i in each holds the views built for entry i of rotaList.
     * Each non-empty loadRotations pass allocates them again.
     */
    private static LinearLayout[] itemRows;
    private static ImageView[] deleteIcons;
    private static LinearLayout[] deleteZones;
    private static LinearLayout[] textContainers;
    private static TextView[] titleViews;
    private static TextView[] detailViews;
    private static View[] dividers;
    private static boolean dialogOpen;
    private static AlertDialog.Builder dialogBuilder;
    private static AlertDialog dialog;
    /**
     * Id of the rotation whose menu was opened last. The apply, edit and continue listeners pass
     * it on as the rotaId extra.
     */
    private static String selectedRotaId;
    /**
     * Copied from MyShiftWork.selectedPosition in onCreate and used by loadRotations as the filter
     * for getAllByPatternId.
     */
    private static int patternId;
    /**
     * Rows of the inflated action menu. Every showRotationMenu call reassigns them, so the static
     * listeners always recolour the rows of the latest menu.
     */
    private static LinearLayout editRow;
    private static LinearLayout applyRow;
    private static LinearLayout continueRow;
    private static int viewMode;
    /**
     * loadRotations gives these fixed values on each call (18, 16, 14 and 12). setTextSize without
     * a unit treats them as sp.
     */
    private static int titleTextSize;
    private static int bodyTextSize;
    private static int smallTextSize;
    private static int detailTextSize;
    public static RotationDao rotationDb;
    public static RotaDateDao rotaDateDao;
    /**
     * Each entry is a semicolon-separated record. Field 0 is the numeric id, field 1 is the name
     * with ~semicolon~ standing for a literal semicolon, and field 2 is shown between the on and
     * days strings.
     */
    public static List<String> rotaList;
    /**
     * Holds the activity itself. loadRotations and showRotationMenu cast it to Activity, so it
     * must not be given any other kind of Context.
     */
    private static Context appContext;
    static AppPreferences licenseChecker;
    private static LinearLayout managerZone;
    private static FrameLayout addButton;
    private static int screenHeight;
    private static LinearLayout[] itemContainers;

    /**
     * Opens ApplyRotation for selectedRotaId with edit set to 1, then closes the menu and gives
     * the clicked list row its normal border again.
     */
    static View.OnClickListener applyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "RotationManagerapplyrotation", "RotationManagerapplyrotation",
                    "RotationManagerapplyrotation");
            applyRow.setBackgroundResource(R.drawable.linear_border_light_mode);

            Intent intent = new Intent(appContext, ApplyRotation.class);
            intent.putExtra("rotaId", selectedRotaId);
            intent.putExtra("edit", 1);
            appContext.startActivity(intent);
            // cancel() also runs the menu's OnCancelListener, which clears dialogOpen and restores
            // selectedRow, so the border reset below repeats that work.
            dialog.cancel();
            if (isDarkModeActive()) {
                selectedRow.setBackgroundResource(R.drawable.linear_border_dark_mode);
            } else {
                selectedRow.setBackgroundResource(R.drawable.linear_border_light_mode);
            }
        }
    };

    /**
     * Same flow as applyClickListener but opens EditRotation. Here the row border is restored only
     * by the menu's cancel listener.
     */
    static View.OnClickListener editClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "RotationManagereditrotation", "RotationManagereditrotation",
                    "RotationManagereditrotation");
            editRow.setBackgroundResource(R.drawable.linear_border_light_mode);

            Intent intent = new Intent(appContext, EditRotation.class);
            intent.putExtra("rotaId", selectedRotaId);
            intent.putExtra("edit", 1);
            appContext.startActivity(intent);
            dialog.cancel();
        }
    };

    /**
     * Opens ContinueRotation and sends a continue extra instead of edit. showRotationMenu shows
     * this row only for rotations that have a last date.
     */
    static View.OnClickListener continueClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "RotationManagercontinuerotation", "RotationManagercontinuerotation",
                    "RotationManagercontinuerotation");
            continueRow.setBackgroundResource(R.drawable.linear_border_light_mode);
            Intent intent = new Intent(appContext, ContinueRotation.class);
            intent.putExtra("rotaId", selectedRotaId);
            intent.putExtra("continue", 1);
            appContext.startActivity(intent);
            dialog.cancel();
            if (isDarkModeActive()) {
                selectedRow.setBackgroundResource(R.drawable.linear_border_dark_mode);
            } else {
                selectedRow.setBackgroundResource(R.drawable.linear_border_light_mode);
            }
        }
    };

    /**
     * Three-state flag: null until the first onCreate probes BackupHelper. Because it is static,
     * the probe runs once per process. confirmDelete unboxes it, so it must be set before any
     * delete is offered.
     */
    private static Boolean backupAvailable = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rotationmanager);
        // Set before loadRotations and the listeners run, since all of them reach the activity
        // only through this static field.
        appContext = this;
        AppUtils.logFirebaseEvent(this, "RotationManagerEnter", "rotationmangerenter", "rotationmangerenter");
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        managerZone = findViewById(R.id.managerzone);
        addButton = findViewById(R.id.lineAdd);
        addButton.setOnClickListener(addClickListener);
        // cache screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();

        // ADS only if NOT premium
        if (!AppPreferences.getInstance(this).isSubscribed()) {

            // The banner is created for every non-subscriber, but it is added to the layout and
            // loaded only when a network is available.
            final AdView adView = new AdView(this);
            final LinearLayout rootViewGroup = findViewById(R.id.rootViewGroup);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));
            if (AppUtils.isNetworkAvailable(this)) {
                rootViewGroup.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }

        if (backupAvailable == null) {
            try {
                // Any Throwable counts as unavailable, including linkage errors as well as
                // exceptions, so a missing backup service cannot crash the screen.
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable throwable) {
                backupAvailable = false;
            }
        }

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        patternId = MyShiftWork.selectedPosition;
        viewMode = MyShiftWork.viewMode;
        // Order matters here. loadRotations needs appContext, managerZone and patternId, which
        // are set above. It also assigns titleTextSize, so the title can only be sized after it
        // returns.
        loadRotations();

        TextView titleScreen = findViewById(R.id.titleScreen);
        titleScreen.setTextSize(titleTextSize);
    }

    /**
     * Clears managerZone and fills it with one row per rotation. Each row is a delete zone with an
     * icon, followed by a clickable container holding the title and detail text, with a 5-pixel
     * divider after the row. It is called from onCreate and again after each delete. An exception
     * is only logged, so the list can be left partly built.
     */
    public static void loadRotations() {

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenHeight = displaymetrics.heightPixels;

            titleTextSize = 18;
            bodyTextSize = 16;
            smallTextSize = 14;
            detailTextSize = 12;

            rotationDb = new RotationDao(appContext);
            rotaDateDao = new RotaDateDao(appContext);
            // The DAO is opened only for the query and closed straight after. Later users such as
            // confirmDelete and showRotationMenu open it again each time.
            rotationDb.open();
            rotaList = rotationDb.getAllByPatternId(patternId);
            rotationDb.close();
            // Old rows are removed first so that a reload after a delete does not add a second
            // copy of the list.
            managerZone.removeAllViews();
            if (!rotaList.isEmpty()) {

                itemContainers = new LinearLayout[rotaList.size()];
                deleteZones = new LinearLayout[rotaList.size()];
                textContainers = new LinearLayout[rotaList.size()];
                titleViews = new TextView[rotaList.size()];
                detailViews = new TextView[rotaList.size()];
                deleteIcons = new ImageView[rotaList.size()];

                itemRows = new LinearLayout[rotaList.size()];
                dividers = new View[rotaList.size()];

                int i = 0;
                for (String rotaData : rotaList) {
                    Log.d("rotation ", "manager" + rotaData);
                    // Example: the record "7;Nights~semicolon~A;4" gives the id "7", the title
                    // "Nights;A" and the detail text made of the on string, 4 and the days string.
                    String[] rotaFields = AppUtils.splitString(rotaData, ";");
                    // Captured by the delete and item click listeners, so each row acts on its own
                    // rotation id.
                    String rotaId = rotaFields[0];

                    itemRows[i] = new LinearLayout(appContext);
                    itemRows[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemRows[i].setOrientation(LinearLayout.HORIZONTAL);

                    deleteZones[i] = new LinearLayout(appContext);
                    deleteZones[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    deleteZones[i].setGravity(Gravity.CENTER_VERTICAL);
                    deleteZones[i].setOrientation(LinearLayout.VERTICAL);
                    deleteIcons[i] = new ImageView(appContext);
                    deleteIcons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    deleteIcons[i].setImageResource(R.drawable.delete_all);

                    deleteZones[i].addView(deleteIcons[i]);
                    deleteZones[i].setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmDelete(rotaId);
                        }
                    });

                    itemContainers[i] = new LinearLayout(appContext);
                    itemContainers[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContainers[i].setOrientation(LinearLayout.HORIZONTAL);
                    itemContainers[i].setPadding(0, 0, 5, 0);
                    // The border goes on the outer row, which is the view that the item click
                    // handler and the cancel listeners recolour.
                    if (isDarkModeActive()) {
                        itemRows[i].setBackgroundResource(R.drawable.linear_border_dark_mode);
                    } else {
                        itemRows[i].setBackgroundResource(R.drawable.linear_border_light_mode);
                    }

                    textContainers[i] = new LinearLayout(appContext);
                    textContainers[i].setOrientation(LinearLayout.VERTICAL);
                    textContainers[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textContainers[i].setGravity(Gravity.CENTER_VERTICAL);
                    textContainers[i].setPadding(10, 0, 0, 0);
                    textContainers[i].setWeightSum(1);

                    titleViews[i] = new TextView(appContext);
                    titleViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // The title and the detail text both use detailTextSize (12 sp). The title is
                    // set apart only by its bold typeface.
                    titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                    titleViews[i].setTypeface(Typeface.DEFAULT_BOLD);
                    // Turns the ~semicolon~ marker back into a literal semicolon. Both branches
                    // show field 1.
                    if (rotaFields[1].contains("~semicolon~")) {
                        rotaFields[1] = rotaFields[1].replace("~semicolon~", ";");
                        titleViews[i].setText(rotaFields[1]);
                    } else {
                        titleViews[i].setText(rotaFields[1]);
                    }

                    detailViews[i] = new TextView(appContext);
                    detailViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    detailViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                    detailViews[i].setText(appContext.getResources().getString(R.string.on) + " " + rotaFields[2]
                            + " " + appContext.getResources().getString(R.string.days));

                    textContainers[i].addView(titleViews[i]);
                    textContainers[i].addView(detailViews[i]);
                    itemContainers[i].addView(textContainers[i]);

                    // The loop counter keeps changing, so the click handler needs this per-row
                    // copy to find its own row.
                    final int index = i;
                    itemContainers[i].setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AppUtils.logFirebaseEvent(appContext, "RotationManagerlistitemclick",
                                    "rotationmangerlistitemclick", "rotationmangerlistitemclick");
                            // The row is stored before it is highlighted so that the menu's cancel
                            // listener and the action listeners can restore the same row later.
                            selectedRow = itemRows[index];
                            if (isDarkModeActive()) {
                                itemRows[index].setBackgroundResource(R.drawable.linear_border_over_dark);
                            } else {
                                itemRows[index].setBackgroundResource(R.drawable.linear_border_over_light);
                            }
                            selectedRotaId = rotaId;
                            showRotationMenu(rotaId);
                        }
                    });

                    itemRows[i].addView(deleteZones[i]);
                    itemRows[i].addView(itemContainers[i]);

                    // The divider has no background here, so it acts only as a 5-pixel gap between
                    // rows.
                    dividers[i] = new View(appContext);
                    dividers[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                    managerZone.addView(itemRows[i]);
                    managerZone.addView(dividers[i]);
                    i++;
                }
            } else {
                // With no rotations, managerZone holds only the centred no_rotation message, and
                // the per-row arrays keep whatever they held before.
                LinearLayout emptyLayout = new LinearLayout(appContext);
                emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                emptyLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView emptyMessage = new TextView(appContext);
                emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                emptyMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                emptyMessage.setPadding(0, 0, 0, 10);

                emptyMessage.setText(appContext.getResources().getString(R.string.no_rotation));
                emptyLayout.addView(emptyMessage);
                managerZone.addView(emptyLayout);
            }
        } catch (Exception e) {
            Log.e("RotationManager", "Failed to load rotations", e);
        }
    }

    /**
     * Asks for confirmation, then deletes the rotation and its dated entries, shows a toast,
     * redraws the list and, if a backup service was found, requests a backup.
     */
    public static void confirmDelete(String rotaId) {
        // The id is parsed as soon as the delete icon is clicked, so a non-numeric id fails before
        // any dialog appears.
        final int finalRotaId = Integer.parseInt(rotaId);
        AlertDialog.Builder builder;
        if (isDarkModeActive()) {
            builder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(appContext);
        }
        builder.setMessage(appContext.getResources().getString(R.string.are_you_sure_delete_rotation))
                .setTitle(appContext.getResources().getString(R.string.alert)).setCancelable(false)
                .setPositiveButton(appContext.getResources().getString(R.string.yes), (dialog, id) -> {
                    rotationDb.open();
                    rotationDb.deleteById(finalRotaId, true);
                    rotationDb.close();
                    rotaDateDao.open();
                    rotaDateDao.deleteByRotationId(finalRotaId);
                    rotaDateDao.close();
                    AppUtils.showToast(
                            appContext.getResources().getString(R.string.rotation_deleted),
                            appContext);
                    // The list is redrawn only after both tables have been cleared, so the rebuilt
                    // rows leave the deleted rotation out.
                    loadRotations();
                    // Unboxed here, so this depends on onCreate having set backupAvailable to true
                    // or false.
                    if (backupAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");

                        final BackupHelper backupHelper = new BackupHelper(appContext);
                        backupHelper.requestBackup();
                    }
                }).setNegativeButton(appContext.getResources().getString(R.string.no), (dialog, id) -> dialog
                .cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds and shows the apply, edit or continue menu for one rotation. The continue row and its
     * separator line are hidden when the rotation has no usable last date. The row listeners are
     * attached after the dialog is shown.
     */
    public static void showRotationMenu(String rotaId) {

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.selectrotation,
                (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
        LinearLayout llayout = dialoglayout.findViewById(R.id.layout_root);
        if (isDarkModeActive()) {
            llayout.setBackgroundDrawable(appContext.getResources().getDrawable(
                    R.drawable.round_edges_share_black));
        } else {
            llayout.setBackgroundDrawable(appContext.getResources().getDrawable(
                    R.drawable.round_edges_share_white));
        }

        Button selectRotationHead = dialoglayout.findViewById(R.id.todayBtn);
        applyRow = dialoglayout.findViewById(R.id.lineApplyRotation);
        editRow = dialoglayout.findViewById(R.id.lineEditRotation);
        continueRow = dialoglayout.findViewById(R.id.lineContinueRotation);
        View line = dialoglayout.findViewById(R.id.view1);

        // A new builder and dialog are made on every call, and the static dialog field always
        // points at the newest one, which the action listeners cancel.
        dialogBuilder = new AlertDialog.Builder(appContext);
        selectRotationHead.setText(appContext.getResources().getString(R.string.apply_edit_rotation));

        dialogBuilder.setView(dialoglayout);
        // Runs on back press, on a tap outside the dialog and when an action listener calls
        // cancel(), so every way of closing the menu restores the row highlight.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogOpen = false;
                if (isDarkModeActive()) {
                    selectedRow.setBackgroundResource(R.drawable.linear_border_dark_mode);
                } else {
                    selectedRow.setBackgroundResource(R.drawable.linear_border_light_mode);
                }
            }
        });
        dialog = dialogBuilder.create();

        // A transparent window lets the rounded background set on layout_root show its corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        rotationDb.open();
        Rotation rota = rotationDb.getById(Integer.parseInt(rotaId));
        rotationDb.close();

        // A last date of "" or "-1" hides the continue action, and any other value shows it. For
        // example, a rotation never applied shows only apply and edit.
        if (rota.getLastDate().equals("") || rota.getLastDate().equals("-1")) {
            continueRow.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            continueRow.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        applyRow.setOnClickListener(applyClickListener);
        editRow.setOnClickListener(editClickListener);
        continueRow.setOnClickListener(continueClickListener);
    }

    /**
     * An instance field rather than a static one, because it needs RotationManager.this. Field
     * initialisers run at construction, so it already exists when onCreate attaches it.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            licenseChecker = AppPreferences.getInstance(appContext);

            Intent intent;
            if (!licenseChecker.isSubscribed()) {
                // Non-subscribers with two or more listed rotations go to AppUtils.initServices
                // instead of CreateRotation. Subscribers always reach CreateRotation.
                if (rotaList.size() > 1) {
                    AppUtils.initServices(RotationManager.this);
                } else {
                    intent = new Intent(appContext, CreateRotation.class);
                    intent.putExtra("edit", 1);
                    appContext.startActivity(intent);
                }
            } else {
                intent = new Intent(appContext, CreateRotation.class);
                intent.putExtra("edit", 1);
                appContext.startActivity(intent);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this closed screen and its views alive.
        if (appContext == this) {
            // Reached only while this instance still owns the statics. If a newer RotationManager
            // has already run onCreate, its fields are left in place.
            appContext = null;
            rotationDb = null; rotaDateDao = null;
            managerZone = null; addButton = null; selectedRow = null;
            itemContainers = null; itemRows = null; deleteZones = null; deleteIcons = null;
            textContainers = null; titleViews = null; detailViews = null; dividers = null;
            dialogBuilder = null; dialog = null; editRow = null; applyRow = null; continueRow = null;
        }
    }
}
