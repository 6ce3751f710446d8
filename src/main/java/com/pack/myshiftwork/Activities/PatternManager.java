/*
 * Shows the user's shift patterns as tappable rows and lets the user make one the default, edit
 * it, import into it, delete it or add a new one. All state is static. onCreate stores the
 * activity in appContext, finds zoneLayout, and copies the active pattern id and view mode from
 * MyShiftWork. It then calls populateList, which reads settings and patterns and adds one row per
 * pattern. Tapping a row highlights it, records selectedPatternId and opens a menu whose listeners
 * act on that id, while the delete icon opens a confirmation that removes the pattern, may reset
 * the default to pattern 1, then redraws through MessageTask and closes the screen. The static
 * helpers cast appContext to Activity and reuse zoneLayout, so they must run only after onCreate.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.ads.AppPreferences;

import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.BackupHelper;

import database.DateDao;
import database.PatternDao;
import database.SettingsDao;

import model.Settings2;

import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

public class PatternManager extends BaseAppCompatActivity {
    
    private static int defaultPatternId;
    /**
     * Id of the pattern in use. It is seeded from MyShiftWork.selectedPosition in onCreate and
     * changed by the default option or by a delete that resets to 1; the row whose id matches it
     * gets the in-use caption.
     */
    public static int activePatternId;
    /**
     * Raw rows from getAllPatterns, each split on ';' with the numeric id first and the name
     * second. addPatternClickListener also uses its size to decide whether a free user may create
     * another pattern.
     */
    public static List<String> patternList;
    /**
     * Copy of MyShiftWork.viewMode, which picks how MyShiftWork is refreshed: 1 calls
     * buildCalendar, and 2 (or any value other than 1 in the default listener) calls showMonth.
     */
    static private int shiftMode;

    private static AlertDialog.Builder menuBuilder;
    private static AlertDialog menuDialog;

    /**
     * The running PatternManager, set in onCreate; it is cast to Activity for window metrics,
     * finishing checks, findViewById and finish.
     */
    private static Context appContext;

    private static int titleTextSize;
    private static int itemTextSize;
    private static int smallTextSize;
    private static int captionTextSize;

    private static LinearLayout defaultLine;
    private static LinearLayout editLine;
    private static LinearLayout importLine;
    /**
     * Id string of the last tapped row; the default, edit and import listeners read this rather
     * than the parameter passed to showPatternMenu.
     */
    private static String selectedPatternId;
    public static boolean menuOpen;

    private static FrameLayout addLineLayout;

    public static PatternDao patternDatabase;
    public static DateDao dateDao;
    public static SettingsDao settingsDao;
    private static List<String> menuPatterns;

    private static LinearLayout zoneLayout;
    /**
     * Parallel arrays indexed by row position, reallocated by each populateList call so that one
     * counter value addresses the same row in all of them.
     */
    private static LinearLayout[] rowLayouts;
    private static LinearLayout[] deleteContainers;
    private static TextView[] spareTextViews;
    private static LinearLayout[] textColumns;
    private static TextView[] nameTexts;
    private static TextView[] statusTexts;
    private static ImageView[] deleteIcons;
    private static LinearLayout[] itemLayouts;
    private static View[] dividers;
    private static int screenHeight;
    /**
     * Outer layout of the tapped row. It is given the highlight border on tap and gets its normal
     * border back when the menu is cancelled or the edit or import option is chosen.
     */
    private static LinearLayout selectedItem;
    private static AppPreferences purchaseManager;
    
    /**
     * Rebuilds the list from the database: reads settings row 1 and all patterns, clears
     * zoneLayout, then adds a bordered row and a 5-pixel divider for each pattern. It runs from
     * onCreate, after a default change and after a delete, so every call discards the previous
     * views. With no patterns the zone is left empty and the arrays keep their old contents.
     */
    public static void populateList() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Sizes are set here as well because onCreate assigns them only after its first
        // populateList call, and the rows below need itemTextSize and captionTextSize already set.
        titleTextSize = 18;
        itemTextSize = 16;
        smallTextSize = 14;
        captionTextSize = 12;

        // Settings row 1 holds the default pattern. This call also creates the settingsDao that
        // the delete dialog reopens later.
        settingsDao = new SettingsDao(appContext);
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        defaultPatternId = settings.getDefaultPattern();

        // Kept in a static field. showPatternMenu reuses it, and each query is wrapped in open and
        // close.
        patternDatabase = new PatternDao(appContext);
        patternDatabase.open();
        patternList = patternDatabase.getAllPatterns();
        patternDatabase.close();

        zoneLayout.removeAllViews();

        if (!patternList.isEmpty()) {

            rowLayouts = new LinearLayout[patternList.size()];
            deleteContainers = new LinearLayout[patternList.size()];
            spareTextViews = new TextView[patternList.size()];
            textColumns = new LinearLayout[patternList.size()];
            nameTexts = new TextView[patternList.size()];
            statusTexts = new TextView[patternList.size()];
            deleteIcons = new ImageView[patternList.size()];
            itemLayouts = new LinearLayout[patternList.size()];
            dividers = new View[patternList.size()];

            int counter = 0;


            for (String item: patternList) {
                // For a row such as "3;Nights", patternId is "3" and the name is "Nights".
                // parseInt throws NumberFormatException if the first field is not an integer.
                String[] values = AppUtils.splitString(item, ";");
                final String patternId = values[0];
                int id = Integer.parseInt(patternId);

                itemLayouts[counter] = new LinearLayout(appContext);
                ViewGroup.LayoutParams layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayouts[counter].setLayoutParams(layoutLp);
                itemLayouts[counter].setOrientation(LinearLayout.HORIZONTAL);

                deleteContainers[counter] = new LinearLayout(appContext);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                deleteContainers[counter].setLayoutParams(layoutLp);
                deleteContainers[counter].setGravity(Gravity.CENTER_VERTICAL);

                deleteContainers[counter].setOrientation(LinearLayout.VERTICAL);

                deleteIcons[counter] = new ImageView(appContext);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteIcons[counter].setLayoutParams(layoutLp);
                deleteIcons[counter].setImageResource(R.drawable.delete_all);

                // Pattern 1 gets neither the icon nor a click listener, so it cannot be deleted
                // here; its empty container still occupies the left slot. Pattern 1 is also the
                // fallback default in confirmDeletePattern.
                if (id != 1) {
                    deleteContainers[counter].addView(deleteIcons[counter]);

                    deleteContainers[counter].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDeletePattern(patternId);
                        }
                    });
                }

                rowLayouts[counter] = new LinearLayout(appContext);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowLayouts[counter].setLayoutParams(layoutLp);
                rowLayouts[counter].setOrientation(LinearLayout.HORIZONTAL);
                // adding additional padding to accomodate delete icon
                rowLayouts[counter].setPadding(0, 0, 5, 0);

                // The border matches the theme, and the same pair of drawables is restored when
                // the menu closes.
                if (isDarkModeActive()) {
                    itemLayouts[counter].setBackgroundResource(R.drawable.linear_border_dark_mode);
                } else {
                    itemLayouts[counter].setBackgroundResource(R.drawable.linear_border_light_mode);
                }

                textColumns[counter] = new LinearLayout(appContext);
                textColumns[counter].setOrientation(LinearLayout.VERTICAL);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textColumns[counter].setLayoutParams(layoutLp);
                textColumns[counter].setGravity(Gravity.CENTER_VERTICAL);
                textColumns[counter].setPadding(10, 0, 0, 0);
                textColumns[counter].setWeightSum(1);

                nameTexts[counter] = new TextView(appContext);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                nameTexts[counter].setLayoutParams(layoutLp);
                nameTexts[counter].setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
                nameTexts[counter].setTypeface(Typeface.DEFAULT_BOLD);
                // A literal semicolon would split the name into extra fields, so names store it as
                // "~semicolon~"; the stored text "A~semicolon~B" displays as "A;B".
                if (values[1].contains("~semicolon~")) {
                    nameTexts[counter].setText(values[1].replace("~semicolon~", ";"));
                } else {
                    nameTexts[counter].setText(values[1]);
                }

                statusTexts[counter] = new TextView(appContext);
                layoutLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                statusTexts[counter].setLayoutParams(layoutLp);
                statusTexts[counter].setTextSize(TypedValue.COMPLEX_UNIT_SP, captionTextSize);

                // The comparison is done on strings: an activePatternId of 3 becomes "3" and
                // matches only the row whose first field is "3".
                if (patternId.equals(String.valueOf(activePatternId))) {
                    statusTexts[counter].setText(appContext.getResources().getString(R.string.pattern_in_use));
                } else {
                    statusTexts[counter].setText("");
                }

                textColumns[counter].addView(nameTexts[counter]);
                textColumns[counter].addView(statusTexts[counter]);

                rowLayouts[counter].addView(textColumns[counter]);
                
                // A final copy is needed because counter keeps changing. The listener uses it to
                // find this row's layout when the row is tapped.
                final int finalCounter = counter;
                rowLayouts[counter].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedItem = itemLayouts[finalCounter];
                        if (isDarkModeActive()) {
                            itemLayouts[finalCounter].setBackgroundResource(R.drawable.linear_border_over_dark);
                        } else {
                            itemLayouts[finalCounter].setBackgroundResource(R.drawable.linear_border_over_light);
                        }
                        selectedPatternId = patternId;
                        showPatternMenu(selectedPatternId);
                    }
                });

                itemLayouts[counter].addView(deleteContainers[counter]);
                itemLayouts[counter].addView(rowLayouts[counter]);

                dividers[counter] = new View(appContext);
                // ViewGroup.LayoutParams sizes are raw pixels, so the divider is 5 px tall
                // whatever the screen density.
                ViewGroup.LayoutParams dividerLp =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
                dividers[counter].setLayoutParams(dividerLp);
                
                // then add the line layout to the root layout
                zoneLayout.addView(itemLayouts[counter]);
                // add a divider
                zoneLayout.addView(dividers[counter]);

                counter += 1;
            }
        }
    }

    private static Boolean backupManagerAvailable = null;

    /**
     * Shows a yes/no dialog that cannot be dismissed by back or outside taps. On yes it deletes
     * the pattern and its dates, requests a backup when available, resets the default if needed
     * and then runs MessageTask. Nothing is shown if the activity is already finishing.
     */
    public static void confirmDeletePattern(String patternId) {
        if (!((Activity) appContext).isFinishing()) {
            // New DAOs are made here and read by the Yes listener through the static fields. The
            // settingsDao used there is the one populateList created.
            patternDatabase = new PatternDao(appContext);
            dateDao = new DateDao(appContext);
            final int patternID = Integer.parseInt(patternId);

            AlertDialog.Builder builder;
            if (isDarkModeActive()) {
                builder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
            } else {
                builder = new AlertDialog.Builder(appContext);
            }

            String confirmmsg = appContext.getResources().getString(R.string.are_you_sure_delete_pattern);
            builder.setMessage(confirmmsg)
                    .setTitle(appContext.getResources().getString(R.string.alert))
                    .setCancelable(false)
                    .setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            patternDatabase.open();
                            patternDatabase.deletePattern(patternID, true);
                            patternDatabase.close();

                            dateDao.open();
                            // Removes the dates stored for this pattern id so they do not outlive
                            // the pattern.
                            dateDao.deleteByPatternId(patternID);
                            dateDao.close();

                            // Set once per process in onCreate by probing
                            // BackupHelper.checkAvailable.
                            if (backupManagerAvailable) {
                                Log.d("Fretter", "Backup Manager available, using it now.");
                                BackupHelper helper = new BackupHelper(appContext);
                                helper.requestBackup();
                            }

                            // if we just deleted the last or the active pattern, revert to First Pattern as the default
                            patternDatabase.open();
                            List<String> existingPatterns = patternDatabase.getAllPatterns();
                            patternDatabase.close();
                            // Example: with patterns 1 and 3, deleting 3 leaves one row, so the
                            // default resets to 1. With patterns 1, 3 and 4, deleting the active
                            // pattern 3 also resets it. The reset writes settings row 1, updates
                            // activePatternId and saves position 1, so the redraw in MessageTask
                            // shows pattern 1.
                            if (existingPatterns.size() == 1 || patternID == activePatternId) {
                                settingsDao.openDatabase();
                                Settings2 appSettings = settingsDao.getSettings(1);
                                appSettings.setDefaultPattern(1);
                                settingsDao.updateSettings(1, appSettings);
                                activePatternId = 1;
                                settingsDao.close();
                                patternDatabase.open();
                                patternDatabase.saveSelectedPos(1);
                                patternDatabase.close();
                            }

                            CharSequence msg = appContext.getResources().getString(R.string.pattern_deleted);
                            // The redraw happens in onPostExecute on the UI thread; the background
                            // step only stores the message.
                            new MessageTask().execute(msg.toString());
                        }
                    })
                    .setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Passes the toast text through the background step. onPostExecute rebuilds the list,
     * refreshes MyShiftWork for view mode 1 or 2 (other values skip it), shows the toast and
     * finishes this activity.
     */
    static class MessageTask extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... msg) {
            message = msg[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            populateList();
             if (shiftMode == 1) {
                 MyShiftWork.buildCalendar(activePatternId);
             } else if (shiftMode == 2) {
                 MyShiftWork.showMonth(activePatternId);
             }
             
            AppUtils.showToast(message, appContext);
            ((Activity) appContext).finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Inflates the selectpattern layout into a dialog with a transparent window. The import line
     * is hidden when only one pattern exists, and the edit line and View01 are hidden for pattern
     * 1. Listeners are attached after show and act on selectedPatternId. patternDatabase must
     * already exist, which populateList ensures.
     */
    public static void showPatternMenu(String patternId) {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuLayout = inflater.inflate(R.layout.selectpattern, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

        LinearLayout rootLinearLayout = (LinearLayout) menuLayout.findViewById(R.id.layout_root);
        if (isDarkModeActive()) {
            rootLinearLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_black));
        } else {
            rootLinearLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_white));
        }

        defaultLine = (LinearLayout) menuLayout.findViewById(R.id.lineDefaultPattern);
        editLine = (LinearLayout) menuLayout.findViewById(R.id.lineEditPattern);

        patternDatabase.open();
        menuPatterns = patternDatabase.getAllPatterns();
        patternDatabase.close();

        importLine = (LinearLayout) menuLayout.findViewById(R.id.lineImportPattern);

        // With a single pattern in the database, the import option is not offered.
        if (menuPatterns.size() == 1) {
            importLine.setVisibility(View.GONE);
        }

        if (patternId.equals("1")) {
            editLine.setVisibility(View.GONE);
            View colorView = menuLayout.findViewById(R.id.View01);
            colorView.setVisibility(View.GONE);
        } else {
            View colorView = menuLayout.findViewById(R.id.View01);
            colorView.setVisibility(View.VISIBLE);
            editLine.setVisibility(View.VISIBLE);
        }

        menuBuilder = new AlertDialog.Builder(appContext);
        menuBuilder.setView(menuLayout);
        // Runs on back or outside tap and restores the row's normal border. A dismiss() call does
        // not fire it, so the listeners below restore the border themselves or rebuild the list.
        menuBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                menuOpen = false;
                if (isDarkModeActive()) {
                    selectedItem.setBackgroundResource(R.drawable.linear_border_dark_mode);
                } else {
                    selectedItem.setBackgroundResource(R.drawable.linear_border_light_mode);
                }
            }
        });
        menuDialog = menuBuilder.create();
        // The transparent window lets the rounded corners of the root drawable show.
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.show();

        defaultLine.setOnClickListener(defaultPatternClickListener);
        editLine.setOnClickListener(editPatternClickListener);
        importLine.setOnClickListener(importPatternClickListener);
    }

    /**
     * Instance field because it needs PatternManager.this. A free user with more than one listed
     * pattern (for example patterns 1 and 2, size 2 > 1) goes to AppUtils.initServices instead of
     * CreatePattern. Subscribers always open CreatePattern with "edit" set to 1.
     */
    View.OnClickListener addPatternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i;
            purchaseManager = AppPreferences.getInstance(appContext);

            if (!purchaseManager.isSubscribed()) {
                // Free version
                if (patternList.size() > 1) {
                    AppUtils.initServices(PatternManager.this);
                } else {
                    i = new Intent(appContext, CreatePattern.class);
                    i.putExtra("edit", 1);
                    appContext.startActivity(i);
                }
            } else {
                i = new Intent(appContext, CreatePattern.class);
                i.putExtra("edit", 1);
                appContext.startActivity(i);
            }
        }
    };

    /**
     * Makes the selected pattern active. It colours the menu line orange, updates activePatternId
     * and MyShiftWork.selectedPosition, saves the position, and redraws the calendar or month
     * view. It then rebuilds the list so the in-use caption moves, reloads shifts and dismisses
     * the menu.
     */
    static View.OnClickListener defaultPatternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            defaultLine.setBackgroundColor(Color.rgb(243, 130, 39));
            activePatternId = Integer.parseInt(selectedPatternId);
            MyShiftWork.selectedPosition = activePatternId;
            
            PatternDao patternDao = new PatternDao(appContext);
            patternDao.open();
            patternDao.saveSelectedPos(activePatternId);
            patternDao.close();

            if (shiftMode == 1) {
                MyShiftWork.buildCalendar(activePatternId);
            } else {
                MyShiftWork.showMonth(activePatternId);
            }

            populateList();
            MyShiftWork.loadShifts();

            menuDialog.dismiss();
        }
    };

    /**
     * Opens EditPattern with the id string under "idPattern", then dismisses the menu and restores
     * the row border, since dismiss does not reach the cancel listener.
     */
    static View.OnClickListener editPatternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "PatternManagerEditPattern", "PatternManagerEditPattern", "PatternManagerEditPattern");
            Intent i = new Intent(appContext, EditPattern.class);
            i.putExtra("idPattern", selectedPatternId);
            appContext.startActivity(i);
            menuDialog.dismiss();

            if (isDarkModeActive()) {
                selectedItem.setBackgroundResource(R.drawable.linear_border_dark_mode);
            } else {
                selectedItem.setBackgroundResource(R.drawable.linear_border_light_mode);
            }
        }
    };

    /**
     * Same flow as the edit option, but opens ImportFromPattern for the selected id.
     */
    static View.OnClickListener importPatternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "PatternManagerImportPattern", "PatternManagerImportPattern", "PatternManagerImportPattern");
            Intent i = new Intent(appContext, ImportFromPattern.class);
            i.putExtra("idPattern", selectedPatternId);
            appContext.startActivity(i);
            menuDialog.dismiss();

            if (isDarkModeActive()) {
                selectedItem.setBackgroundResource(R.drawable.linear_border_dark_mode);
            } else {
                selectedItem.setBackgroundResource(R.drawable.linear_border_light_mode);
            }
        }
    };

    /**
     * Check network connection
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when the mobile or the Wi-Fi network reports CONNECTED, checking
        // mobile first. Any exception gives false.
        boolean isOnline = false;
        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return isOnline;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.patternmanager);

        // Must be set before populateList and any dialog or listener uses the static context.
        appContext = this;

        View loginFrame = findViewById(R.id.frameTeamLogin);
        loginFrame.setVisibility(View.GONE);

        zoneLayout = (LinearLayout) findViewById(R.id.managerzone);

        addLineLayout = (FrameLayout) findViewById(R.id.lineAdd);
        addLineLayout.setOnClickListener(addPatternClickListener);

        // The active pattern comes from MyShiftWork, so the in-use caption reflects the calendar's
        // current pattern.
        activePatternId = MyShiftWork.selectedPosition;
        
        DisplayMetrics metrics = new DisplayMetrics();

        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only non-subscribers get a banner, and it is added and loaded only while a mobile or
        // Wi-Fi connection is up.
        if (!AppPreferences.getInstance(PatternManager.this).isSubscribed()) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.rootViewGroup);
            BaseAdView adView;
            // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
            adView = new AdView(PatternManager.this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(PatternManager.this));

            if (isNetworkAvailable(PatternManager.this)) {
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        // Checked once per process because the field is static. Catching Throwable means errors as
        // well as exceptions mark backup as unavailable.
        if(backupManagerAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupManagerAvailable = Boolean.TRUE;
            } catch (Throwable ignored) {
                backupManagerAvailable = Boolean.FALSE;
            }
        }

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        
        // Read on each onCreate, so later redraws follow the calendar's current view mode.
        shiftMode = MyShiftWork.viewMode;

        populateList();

        titleTextSize = 18;
        itemTextSize = 16;
        smallTextSize = 14;
        captionTextSize = 12;

        TextView screenLbl = (TextView) findViewById(R.id.titleScreen);
        // setTextSize(float) uses sp units, so the title is 18 sp.
        screenLbl.setTextSize(titleTextSize);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    
}
