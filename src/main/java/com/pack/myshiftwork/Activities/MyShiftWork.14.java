package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.pack.myshiftwork.R;
import app.ads.AppPreferences;
import app.dialog.MultiChoiceDialog;
import app.util2.AppUtils;
import app.util2.CalendarHelper;
import app.util2.SyncTask;
import database.PatternDao;
import model.Group;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import team.TeamSession;
import w1.g_2;

/**
 * Calendar screen for shift patterns. Most state is static so the static nested views and tasks
 * (DayCell, DayLabel, DateHeaderTask) can reach it without an activity reference; appContext is
 * expected to hold this activity.
 */
public class MyShiftWork extends BaseAppCompatActivity  implements GestureOverlayView.OnGesturePerformedListener, g_2 {

    LinearLayout changePatternLayout;
    SyncTask helper;
    public static int viewMode;
    private static int currentIndex;
    public static int screenWidth, dateTextSize;
    private static String[] dayNames;
    public static int selectedPosition;
    String title;

    private static int permissionRequestCode = 124;
    private GestureLibrary gestureLibrary;

    private static String currentPatternName;
    private static TableRow headerRow, actionRow;
    private static TextView[] dayLabels, eventLabels;
    private static TextView headerLabel, titleView;
    public static TextView patternLabel;
    TextView loginStatusView;
    private static String dateCsv;
    private static String dayKey;
    private static AlertDialog.Builder dialogBuilder;

   private static AlertDialog shareDialog;

    private static DayCell dialogHolder = null;
    private static LinearLayout[] firstShiftTextRow, footerLayouts, dayLayouts;
    private static LinearLayout searchLayout, addEventLayout;
    private static View[] dayDividers;
    private static ListView dayListView, noteListView;
    private static TableLayout calendarTable;
    private static String currentDate2;
    private static Rect visibleRect = new Rect();
    private static Paint borderPaint = new Paint();

    public static PatternDao database;
    public static String calendarName;
    public int selectedIndex = -1;

    public static Calendar calendar = Calendar.getInstance();

    public static Context appContext;

    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    Toolbar toolbar;

    /**
     * Share code 2 produces a PDF and code 1 a screenshot.
     */
    View.OnClickListener sharePdfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
            shareCalendar(2);
        }
    };

    View.OnClickListener shareScreenshotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot",
                    "MyShiftWorkShareScreeshot");
            shareCalendar(1);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.mainmenu, menu);
        MenuItem item = menu.findItem(R.id.menuLayout);

        final LinearLayout actionView = (LinearLayout) item.getActionView();
        ImageView mainMenu = actionView.findViewById(R.id.menuImv);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup");
                showOverflowMenu(actionView, menu);
            }
        });

        ImageView sosImage = actionView.findViewById(R.id.sosImv);
        sosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-subscribers get AppUtils.initServices instead of the SOS screen.
                if (!AppPreferences.getInstance(appContext).isSubscribed()) {
                    AppUtils.initServices(appContext);
                } else {
                    AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShowingSOS", "MyShiftWorkShowingSOS", "MyShiftWorkShowingSOS");
                    startActivity(new Intent(MyShiftWork.this, SOSMainMenuActivity.class));
                }
            }
        });
        changePatternLayout = actionView.findViewById(R.id.changePatternLayout);
        patternLabel = actionView.findViewById(R.id.changePatternTv);
        sosImage.setVisibility(AppPreferences.getInstance(this).isSosIconShown() ? View.VISIBLE : View.GONE);

        // Falls back to pattern 1 when selectedPosition has no pattern. Pattern 1 is assumed to
        // exist, since group is used without a further null check.
        database = new PatternDao(appContext);
        database.open();
        Group group = database.getPattern(selectedPosition);
        database.close();
        if (group == null) {
            database.open();
            group = database.getPattern(1);
            database.close();
        }
        currentPatternName = group.getName();
        database.open();
        database.getAllPatterns();
        database.close();
        patternLabel.setText(currentPatternName);

        changePatternLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.open();
                List<String> allItems = database.getAllPatterns();
                database.close();
                String[] allArray;
                // Each pattern record is ';'-separated and its second field is the display name,
                // so every record needs at least two fields. "~semicolon~" stands for a literal
                // ';' inside a name, so "3;Day~semicolon~Night" shows as "Day;Night".
                dayNames = new String[(allArray = allItems.toArray(new String[allItems.size()])).length];
                int i2 = 0;
                for (String line : allArray) {
                    String[] resultStrArr = AppUtils.splitString(line, ";");
                    if (resultStrArr[1].contains("~semicolon~")) {
                        dayNames[i2] = resultStrArr[1].replace("~semicolon~", ";");
                    } else {
                        dayNames[i2] = resultStrArr[1];
                    }

                    i2++;
                }
                // The list view is never shown by the multi-choice dialog, but its adapter maps a
                // chosen index back to a name in onItemChosen. It must therefore be built before
                // the dialog opens.
                dayListView = new ListView(appContext);
                dayListView.setAdapter(new ArrayAdapter(appContext, android.R.layout.simple_list_item_1, dayNames));
                dayListView.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                        String s = dayListView.getItemAtPosition(pos).toString();
                        AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPatternSelect", "MyShiftWorkPatternSelect", "MyShiftWorkPatternSelect");
                        selectShiftAndRestart(s, pos);
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                dialogBuilder = new AlertDialog.Builder(appContext);
                dialogBuilder.setView(dayListView);
                shareDialog = dialogBuilder.create();
                // Only the first case-insensitive match is checked. When no name matches, nothing
                // is pre-selected.
                boolean[] flags = new boolean[dayNames.length];
                // Pre-select the pattern currently shown
                for (int p = 0; p < dayNames.length; p++) {
                    if (dayNames[p].equalsIgnoreCase(currentPatternName)) {
                        flags[p] = true;
                        break;
                    }
                }
                // Showing a dialog on a finishing activity fails, so the dialog opens only while
                // this activity is alive.
                if (!((Activity) appContext).isFinishing()) {
                        MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.default_pattern,
                                appContext, dayNames, flags, new MultiChoiceDialog.ChoiceListener() {
                            @Override
                            public void onItemChosen(int which) {
                                String s = dayListView.getItemAtPosition(which).toString();
                                selectShiftAndRestart(s, which);
                            }
                        });
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running sync so it does not outlive the activity.
        if (helper != null && helper.isRunning()) helper.stop();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // Predictions scoring 1 or less are ignored. "SwipeLeft" goes back a month and
            // "SwipeRight" moves forward.
            if (prediction.score > 1) {
                if ("SwipeLeft".equals(prediction.name)) {

                    previousMonth();
                } else if ("SwipeRight".equals(prediction.name)) {
                    nextMonth();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 2 opens the PDF export, 1 sends the share email, and permissionRequestCode
        // (124) is the calendar permission. Any other code is ignored.
        switch (requestCode) {
            case 2:
                String toastMsg = null;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(this, ExportTxt.class);
                    i.putExtra("PDFTEXT", "PDF");
                    startActivity(i);

                } else {
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                    AppUtils.showToast(toastMsg, appContext);
                }

                break;
            case 1:
                toastMsg = null;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    sendShareEmail();
                else {
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                    AppUtils.showToast(toastMsg, appContext);
                }
                break;
            default:
                if (requestCode != permissionRequestCode) {
                    break;
                }
                toastMsg = null;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    toastMsg = "Place your shifts now on calendar";

                } else {
                    // When the calendar permission is denied, both sync flags are switched off so
                    // calendar syncing stays disabled.
                    CalendarHelper.init(appContext);
                    CalendarHelper.setSyncEnabled(false);
                    CalendarHelper.setAutoSyncEnabled(false);
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                }
                AppUtils.showToast(toastMsg, appContext);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu runs onCreateOptionsMenu again, which reloads the pattern name from
        // the database when returning to this screen.
        invalidateOptionsMenu();
        if (loginStatusView != null) {
            loginStatusView.setText(TeamSession.isLoggedIn(MyShiftWork.this) ?
                    "Welcome : " + TeamSession.getUser(MyShiftWork.this).getName() + " on Team Account" :
                    "Login to MyShiftWork Team");
        }
        try {
            // viewMode 1 draws the full calendar and 2 a single month; any other value draws
            // nothing. Exceptions are caught so a drawing failure does not end the resume.
            if (viewMode == 1) buildCalendar(selectedPosition);
            else if (viewMode == 2) showMonth(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cell that draws a 1px dark gray border around its visible area and records that area's size
     * after each draw.
     */
    public static class DayCell
            extends RelativeLayout {
        int cellHeight = 0, cellWidth = 0;
        Context context;

        public DayCell(Context context) {
            super(context);
            this.context = context;
            // A RelativeLayout skips onDraw by default, so the border would never be drawn without
            // this.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // borderPaint and visibleRect are shared by every cell and label. Style, color and
            // width are reset on each draw because DayLabel changes the color.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.DKGRAY);
            borderPaint.setStrokeWidth(1);
            getLocalVisibleRect(visibleRect);
            // 0 is Bitmap.DENSITY_NONE, so no density scaling is applied to the drawing.
            canvas.setDensity(0);
            canvas.drawRect(visibleRect, borderPaint);
            cellHeight = visibleRect.height();
            cellWidth = visibleRect.width();
        }
    }

    /**
     * items is the list currently shown and allItems is a copy of the original. Filtering always
     * searches allItems, so a filter can both narrow and widen the results.
     */
    static class ShiftListAdapter
            extends ArrayAdapter {
        int[] colors;
        Context context;
        ArrayList<LinkedHashMap<String, String>> items, allItems, filteredItems;

        public ShiftListAdapter(Context c, ArrayList<LinkedHashMap<String, String>> list, int[] colors1) {
            super(c, R.layout.listtypes);
            this.colors = colors1;
            this.items = list;
            this.context = c;
            this.allItems = new ArrayList();
            this.allItems.addAll(list);
            this.filteredItems = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults oReturn = new Filter.FilterResults();
                    // A null or empty constraint restores the full list.
                    if ((constraint != null) && (constraint.length() != 0)) {
                        ArrayList localArrayList = new ArrayList();
                        localArrayList.clear();
                        LinkedHashMap localHashMap = new LinkedHashMap();
                        for (int i = 0; i < MyShiftWork.ShiftListAdapter.this.allItems.size(); i++) {
                            // Case-insensitive substring match on "titre". The else-if adds each
                            // item at most once.
                            if ((((LinkedHashMap) MyShiftWork.ShiftListAdapter.this.allItems.get(i)).get("titre")).toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                localArrayList.add((LinkedHashMap) MyShiftWork.ShiftListAdapter.this.allItems.get(i));
                            } else if ((((LinkedHashMap) MyShiftWork.ShiftListAdapter.this.allItems.get(i)).get("titre")).toString().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                localArrayList.add((LinkedHashMap) MyShiftWork.ShiftListAdapter.this.allItems.get(i));
                            }
                        }
                        oReturn.values = localArrayList;
                        oReturn.count = localArrayList.size();
                    } else {
                        oReturn.values = MyShiftWork.ShiftListAdapter.this.allItems;
                        oReturn.count = MyShiftWork.ShiftListAdapter.this.allItems.size();
                    }
                    return oReturn;
                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // After publishing, items and filteredItems refer to the same result list, so
                    // getCount and getItem follow the filter.
                    MyShiftWork.ShiftListAdapter.this.filteredItems = MyShiftWork.ShiftListAdapter.this.items = (ArrayList) results.values;
                    MyShiftWork.ShiftListAdapter.this.notifyDataSetChanged();
                    // The note list is resized only when something matched; an empty result keeps
                    // the previous height.
                    if (MyShiftWork.ShiftListAdapter.this.filteredItems.size() > 0) {
                        MyShiftWork.fitListViewToContent(MyShiftWork.noteListView);
                    }
                }
            };
        }

        @Override
        public Object getItem(int paramInt) {
            return this.items.get(paramInt);
        }

        @Override
        public View getView(int paramInt, View oView, ViewGroup paramViewGroup) {
            ViewHolder holder = null;
            if (oView == null) {
                oView = LayoutInflater.from(this.context).inflate(R.layout.listtypes, null);
                holder = new ViewHolder(oView);
                oView.setTag(holder);
            } else {
                holder = (ViewHolder) oView.getTag();
            }
            try {
                holder.titleView.setText((this.items.get(paramInt)).get("titre"));
                holder.descriptionView.setText((this.items.get(paramInt)).get("description"));
                // "img" holds a resource id as a decimal string. When "bgorcolor" is "1", "bg" is
                // a drawable id; otherwise it is a color string for Color.parseColor, such as
                // "#FF0000". A parse failure stops filling the row, so a recycled view keeps its
                // older values.
                holder.imageView.setImageResource(Integer.parseInt((String) (this.items.get(paramInt)).get("img")));
                holder.idView.setText((this.items.get(paramInt)).get("id"));
                holder.charIdView.setText((this.items.get(paramInt)).get("charid"));
                holder.categoryView.setText((this.items.get(paramInt)).get("category"));
                // Colors cycle by position: with 3 colors, row 4 uses colors[1].
                int colorIndex = paramInt % this.colors.length;
                holder.charIdView.setTextColor(this.colors[colorIndex]);
                if (((String) (this.items.get(paramInt)).get("bgorcolor")).equals("1"))
                    holder.frameBg.setBackgroundResource(Integer.parseInt((String) (this.items.get(paramInt)).get("bg")));
                else {
                    holder.frameBg.setBackgroundColor(Color.parseColor((String)
                            (this.items.get(paramInt)).get("bg")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return oView;
        }

        class ViewHolder {
            TextView categoryView, charIdView, descriptionView, idView;
            TextView titleView;
            FrameLayout frameBg;
            ImageView bgImage, imageView;

            ViewHolder(View row) {
                titleView = row.findViewById(R.id.titre);
                descriptionView = row.findViewById(R.id.description);
                idView = row.findViewById(R.id.idType);
                categoryView = row.findViewById(R.id.category);
                charIdView = row.findViewById(R.id.charid);
                bgImage = row.findViewById(R.id.bg);
                frameBg = (FrameLayout) row.findViewById(R.id.frameBg);
                imageView = row.findViewById(R.id.img);
            }
        }
    }


    public static class DayLabel extends TextView {
        public DayLabel(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            borderPaint.setStyle(Paint.Style.STROKE);

            borderPaint.setColor(BaseAppCompatActivity.isDarkModeActive() ? Color.WHITE : Color.DKGRAY);
            borderPaint.setStrokeWidth(1);
            getLocalVisibleRect(visibleRect);
            canvas.drawRect(visibleRect, borderPaint);
        }
    }

    static class DayCellLayout extends LinearLayout {
        String date;

        public DayCellLayout(Context context, String date) {
            super(context);
            this.date = date;
        }
    }


    static class DayCellTextView extends TextView {
        String date;

        public DayCellTextView(Context context, String date) {
            super(context);
            this.date = date;
        }
    }

    /**
     * doInBackground does nothing, so all work runs on the UI thread in onPostExecute. titleView
     * must already be set before execute(), because onPreExecute writes "Loading..." into it.
     */
    static class DateHeaderTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2009);
            cal.set(Calendar.MONTH, 2);
            // Uses the shared static calendar in the default locale with "MMMM yyyy", giving a
            // full month name and a four-digit year.
            calendarName = monthYearFormat.format(calendar.getTime().getTime());
            titleView = ((Activity) appContext).findViewById(R.id.dateField);
            titleView.setText(calendarName);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP and gravity 17 is Gravity.CENTER
            // (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1). The width is screen pixels minus 125.
            titleView.setTextSize(2, dateTextSize);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(17);
            titleView.setWidth(screenWidth - 125);
            if (viewMode == 1)
                buildCalendar(selectedPosition);
            else if (viewMode == 2)
                showMonth(selectedPosition);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleView.setText("Loading...");
        }
    }

    /**
     * Reads the store listing page and takes the text of the last sibling of any element whose own
     * text contains "Current Version". Returns null when the request fails or no such element
     * exists.
     */
    class UpdateCheckTask extends AsyncTask<Void, String, String> {
        Context context;

        public UpdateCheckTask(Context c) {
            this.context = c;
        }

        @Override
        public String doInBackground(Void... params) {
            Document doc = null;
            String currentVersion = null;
            try {
                doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get();
                if (doc != null) {
                    for (Element element : doc.getElementsContainingOwnText("Current Version")) {
                        if (element.siblingElements() != null) {
                            for (Element sibling : element.siblingElements()) {
                                currentVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return currentVersion;
        }

        @Override
        protected void onPostExecute(String currentVersion) {
            super.onPostExecute(currentVersion);
            // title must parse as a float, and both versions are compared as floats, so "3.5"
            // outranks "3.4". A null or empty scrape result never shows the dialog, and neither
            // does a finishing activity.
            if (currentVersion != null && !currentVersion.isEmpty() && Float.valueOf(title).floatValue() < Float.valueOf(currentVersion).floatValue() && !((Activity) this.context).isFinishing()) {
                // Builds today's key without zero padding, e.g. month 3 and day 7 end in "-3-7".
                // It must be built exactly as in the negative-button handler or the once-a-day
                // check never matches.
                String current = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
                String updateavailable = sp.getString("updateAvailable", "");
                // Offer the update at most once per day
                if (updateavailable.compareTo("" + current) != 0) {
                    showUpdateDialog();
                }
            }

        }

        public void showUpdateDialog() {
            android.app.AlertDialog.Builder dialog = null;
            if (BaseAppCompatActivity.isDarkModeActive()) {
                dialog = new android.app.AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
            } else {
                dialog = new android.app.AlertDialog.Builder(context);
            }
            dialog.setTitle(context.getResources().getString(R.string.update_available));
            dialog.setMessage("A new version of MyShiftWork Mobile App is now available." + context.getResources().getString(R.string.update_string));
            dialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    context.startActivity(i);
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton(context.getResources().getString(R.string.update_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    String current = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor spEdit = sp.edit();
                    // Only declining stores the key, so pressing Update does not suppress the next
                    // prompt. commit() writes synchronously before the handler returns.
                    spEdit.putString("updateAvailable", "" + current);
                    spEdit.commit();
                }
            });
            dialog.show();
        }
    }
}
