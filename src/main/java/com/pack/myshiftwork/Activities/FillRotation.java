/*
 * Lets the user assign a shift type to each day of a rotation and saves the choices. onCreate
 * reads the clock format and the rotation named by the intent, loads the pattern's shift types
 * into a static adapter, and builds one row per day. Tapping a row opens
 * visualShiftSelectionDialog, and choosing an item calls fillShiftCell, which draws the shift in
 * the row and writes its type id into that row's hidden txtShift view. The create button inserts a
 * RotationDay for each row whose hidden text is not empty. The dialog, its open flag, the adapter
 * and the context are static fields shared with ClearDayListener and ReopenDialogListener, and
 * onDestroy clears most of them.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;
import model.RotationDay;
import model.Pattern2;
import model.Rotation;

import database.SettingsDao;
import database.RotationDao;
import database.RotaDateDao;
import database.TypeDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.util2.AppUtils;
import app.util2.BackupHelper;

public class FillRotation extends BaseAppCompatActivity {

    /**
     * Shift type last loaded by fillShiftCell, which reads its fields to build the row.
     */
    private static Pattern2 shifttype;
    private static String shifttypetxt;

    public static TypeDao typeDao = null;
    /**
     * True from just before the selection dialog is shown until it is cancelled, dismissed or an
     * item is picked. Every handler that opens the dialog checks it first, so only one dialog is
     * open at a time.
     */
    static boolean boolWindow = false;
    private static AlertDialog.Builder builder;
    /**
     * Dialog built by the latest visualShiftSelectionDialog call; fillShiftCell and
     * ClearDayListener dismiss it.
     */
    static AlertDialog alert;
    private static TextView clearDay;
    private static LinearLayout lineClear;

    private static int IdType;
    private static boolean SystemOrAppTime24H;
    private static int TextSizeDayLabel;
    private static int TextSizeDayLabel_Medium;

    /**
     * Text size in sp, also read by ClearDayListener; onCreate and fillShiftCell both set it to
     * 14.
     */
    static int TextSizeHours;
    private static int TextSizeHoursSmaller;

    /**
     * Null until the first onCreate in the process runs the backup check; after that it caches the
     * result for later instances.
     */
    private static Boolean backupAvailable;

    private RotaDateDao dbDates;

    private LinearLayout[] llRowDay;
    private TextView[] txtDay;
    private TextView[] txtTime;
    private LinearLayout[] llTimes;
    private TextView[] txtShift;

    private TextView txtTitle;
    private String idRota;

    private int patternId;
    private int dayNum;
    private int rotaId;
    private int shiftVal;
    private LinearLayout selectedLLRowDay;
    private LinearLayout selectedllTime;
    /**
     * Hidden txtShift view of the last tapped row; it is static, so onDestroy clears it.
     */
    static TextView selectedtxtTime;

    private Button btnCreate;
    private Button btnCancel;
    private Rotation rota;
    /**
     * The running FillRotation instance, set in onCreate. The static methods build views with it,
     * and visualShiftSelectionDialog casts it to Activity.
     */
    private static Context appContext;
    private RotationDao dbRotation;
    private SettingsDao settingsdb;

    /**
     * The "edit" intent extra, or -1 when absent; the cancel button reloads the rotation list only
     * when it is present.
     */
    private int edit;

    /**
     * Converts "H:MM" or "H:MM AM/PM" to the chosen clock. In 24-hour mode any suffix other than
     * "AM" counts as PM, so "12:30 AM" gives "0:30" and "1:05 PM" gives "13:05", and the hour is
     * never padded. In 12-hour mode a bare time gets a suffix, so "0:15" gives "12:15 AM" and
     * "13:00" gives "1:00 PM"; a time that already has a suffix keeps its hour and suffix. A
     * non-numeric hour or minute makes parseInt throw.
     */
    public static String formatTime(String timeSplit, boolean SystemOrApp24H) {
        String[] clockAndAmPm = AppUtils.splitString(timeSplit, " ");
        String[] hourMinute = AppUtils.splitString(clockAndAmPm[0], ":");
        int hour = Integer.parseInt(hourMinute[0]);
        int minute = Integer.parseInt(hourMinute[1]);
        String formatted = "";
        if (SystemOrApp24H) {
            if (clockAndAmPm.length > 1) {
                if (clockAndAmPm[1].equals("AM")) {
                    if (hour == 12) {
                        hour = 0;
                    }
                } else if (hour != 12) {
                    hour = hour + 12;
                }
            }
            formatted = hour + ":" + twoDigits(minute);
        } else {
            String ampm;
            if (clockAndAmPm.length == 1) {
                if (hour >= 12) {
                    ampm = "PM";
                    if (hour != 12) {
                        hour = hour - 12;
                    }
                } else {
                    ampm = "AM";
                    if (hour == 0) {
                        hour = 12;
                    }
                }
            } else {
                ampm = clockAndAmPm[1];
            }
            formatted = hour + ":" + twoDigits(minute) + " " + ampm;
        }

        return formatted;
    }

    /**
     * Pads values below 10 with a leading zero, so 5 gives "05" and 42 stays "42".
     */
    private static String twoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : ("0" + String.valueOf(n));
    }

    /**
     * Opens the shift picker for one day row: the row gets a highlight border, and the dialog
     * lists the static adapter's shift types. The views passed in are the ones fillShiftCell or
     * ClearDayListener will rewrite, and dayNr is zero-based. context must be an Activity because
     * of the cast used for inflation.
     */
    public static void visualShiftSelectionDialog(final Context context, final LinearLayout llRow, final LinearLayout llTime, final TextView txtTime, final int dayNr) {
        if (isDarkModeActive()) {
            llRow.setBackgroundResource(R.drawable.linear_border_dark_mode);
        } else {
            llRow.setBackgroundResource(R.drawable.linear_border_light_mode);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.rotadialog,
                (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        LinearLayout linearDialog = (LinearLayout) layout.findViewById(R.id.layout_root);
        if (isDarkModeActive()){
            linearDialog.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_black));
        }else{
            linearDialog.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_white));

        }
        Button btnInfo = layout.findViewById(R.id.todayBtn);
        lineClear = layout.findViewById(R.id.lineclear);
        clearDay = layout.findViewById(R.id.text);
        clearDay.setText(context.getResources().getString(R.string.clear_day));
        // The clear row gets a new listener for each dialog, carrying this row's views and day
        // number.
        lineClear.setOnClickListener(new ClearDayListener(llRow, context,
                llTime, txtTime, dayNr));
        listView = layout.findViewById(R.id.listview);
        // Every dialog shows the same static adapter, built by loadShiftTypes during onCreate.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        // The item is the row's LinkedHashMap. Its text form starts with the "id"
                        // entry because loadShiftTypes puts that entry first, and fillShiftCell
                        // parses the id from that text.
                        FillRotation.fillShiftCell(listView.getItemAtPosition(
                                position).toString(), llRow, llTime, txtTime,
                                dayNr);
                        boolWindow = false;
                        alert.dismiss();
                    }
                });
        // When the pattern has no shift types, a "no shift type" line is added under the dialog
        // content to explain the empty list.
        if (adapter.isEmpty()) {

            LinearLayout LinLayNoData = new LinearLayout(context);
            LinLayNoData.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinLayNoData.setOrientation(LinearLayout.HORIZONTAL);
            LinLayNoData.setPadding(30, 10, 0, 10);
            LinLayNoData.setFocusable(true);
            LinLayNoData.setFocusableInTouchMode(true);

            TextView txtNoData = new TextView(context);
            txtNoData.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            txtNoData.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    TextSizeHoursSmaller);
            txtNoData.setTextColor(Color.WHITE);
            txtNoData.setText(context.getResources().getString(R.string.no_shift_type));

            LinLayNoData.addView(txtNoData);
            linearDialog.addView(LinLayNoData);
        }

        builder = new AlertDialog.Builder(context);
        // dayNr is zero-based, so the header shows day 1 for index 0.
        btnInfo.setText(context.getResources().getString(R.string.select_shift_day) + " " + (dayNr + 1));

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                boolWindow = false;

            }
        });
        builder.setView(layout);
        alert = builder.create();
        // A transparent window background lets the rounded-corner drawable set above form the
        // dialog's visible edge.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolWindow = false;
            }
        });
        // Set just before show, so row taps that arrive while the dialog is up do not open a
        // second one.
        boolWindow = true;
        alert.show();
    }

    /**
     * Draws the chosen shift into a day row and records it. The value of the first "id" entry in
     * selectedValue becomes the type id, and the type is read through the static typeDao. The
     * row's time area is rebuilt as a 34dp icon stack followed by the type's name and time range,
     * and the type's row id goes into txtTime, the hidden view the create button reads. appContext
     * and typeDao must already be set, as onCreate does.
     */
    public static void fillShiftCell(String selectedValue, final LinearLayout llRow, final LinearLayout llTime, final TextView txtTime, final int dayNr) {
        TextSizeDayLabel = 18;
        TextSizeDayLabel_Medium = 16;

        TextSizeHours = 14;
        TextSizeHoursSmaller = 12;
        alert.dismiss();

        if (isDarkModeActive()) {
            llRow.setBackgroundResource(R.drawable.linear_border_dark_mode);
        } else {
            llRow.setBackgroundResource(R.drawable.linear_border_light_mode);
        }

        // The first comma-separated piece of a map text such as "{id=7, titre=..." holds "{id=7";
        // stripping the brace and the key leaves 7.
        String[] tSplit = AppUtils.splitString(selectedValue, ",");
        String[] tSplitID = AppUtils.splitString(tSplit[0], "{");
        String[] shiftID = AppUtils.splitString(tSplitID[0], "=");
        String shiftValue = shiftID[1];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        llTime.setLayoutParams(params);

        // Old contents, either the "click here" label or an earlier shift, are removed so a
        // repeated pick replaces the display rather than adding to it.
        llTime.removeAllViews();
        IdType = Integer.parseInt(shiftValue);
        FrameLayout imgLayout;
        imgLayout = new FrameLayout(appContext);
        imgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imgBg = new ImageView(appContext);
        ImageView imgShift = new ImageView(appContext);
        TextView txtShiftChar = new TextView(appContext);

        typeDao.open();
        shifttype = typeDao.getById(IdType);

        typeDao.close();

        // The type's comments field names the symbol drawable and its subtitle names the
        // background drawable; getIdentifier returns 0 when no drawable has that name.
        String charid = shifttype.getComments();
        int idImg = appContext
                .getResources()
                .getIdentifier(charid, "drawable", "com.pack.myshiftwork");
        int idBgImg = appContext
                .getResources().getIdentifier(
                        shifttype.getSubtitle(),
                        "drawable",
                        "com.pack.myshiftwork");

        Resources r = appContext.getResources();
        // 34dp in pixels for this screen, for example 102 px at 480 dpi; the int casts truncate
        // any fraction.
        float imgSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 34, r.getDisplayMetrics());
        int iImgWidth = (int) imgSize;
        int iImgHeight = (int) imgSize;

        // A bgId of -1 means the subtitle holds a colour string for Color.parseColor rather than a
        // drawable name.
        if (shifttype.getBgId() == -1) {
            imgBg.setBackgroundColor(Color.parseColor(shifttype.getSubtitle()));
        } else {
            imgBg.setImageResource(idBgImg);
        }
        imgBg.setLayoutParams(new ViewGroup.LayoutParams(iImgWidth, iImgHeight));

        imgShift.setImageResource(idImg);
        imgShift.setLayoutParams(new ViewGroup.LayoutParams(iImgWidth, iImgHeight));

        txtShiftChar.setLayoutParams(new ViewGroup.LayoutParams(iImgWidth, iImgHeight));
        txtShiftChar.setGravity(Gravity.CENTER);

        // sortOrder is used as the packed ARGB colour of the symbol letter.
        txtShiftChar.setTextColor(shifttype.getSortOrder());
        txtShiftChar.setShadowLayer(2, 1, 1, Color.DKGRAY);
        txtShiftChar.setTypeface(Typeface.DEFAULT_BOLD);

        // A null description becomes an empty label.
        shifttypetxt = shifttype.getDescription() != null ? shifttype.getDescription() : "";
        txtShiftChar.setText(shifttypetxt);

        // Added in this order, the frame stacks the background, then the symbol image, then the
        // letter on top.
        imgLayout.addView(imgBg);
        imgLayout.addView(imgShift);
        imgLayout.addView(txtShiftChar);
        llTime.addView(imgLayout);

        LinearLayout lltxtTime = new LinearLayout(appContext);
        lltxtTime.setOrientation(LinearLayout.VERTICAL);
        lltxtTime.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        lltxtTime.setGravity(Gravity.CENTER_VERTICAL);
        lltxtTime.setPadding(10, 0, 0, 0);

        TextView txtShiftHoursStart = new TextView(appContext);
        txtShiftHoursStart.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        txtShiftHoursStart.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                TextSizeHoursSmaller);
        txtShiftHoursStart.setTypeface(Typeface.DEFAULT_BOLD);

        TextView txtShiftHoursStop = new TextView(appContext);
        txtShiftHoursStop.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        txtShiftHoursStop.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeHoursSmaller);

        String fromETxt, toETxt;

        fromETxt = shifttype.getName();

        // A length of 0 marks an all-day shift. Otherwise the start and end times are formatted
        // for the user's clock and joined by the localised "to" string.
        if (shifttype.getLength() == 0) {
            toETxt = appContext
                    .getResources()
                    .getString(R.string.all_day);
        } else {
            toETxt = formatTime(shifttype.getStartTime(), SystemOrAppTime24H) + " "
                    + appContext.getResources().getString(R.string.to) + " "
                    + formatTime(shifttype.getEndTime(), SystemOrAppTime24H);
        }

        txtShiftHoursStart.setText(fromETxt);
        txtShiftHoursStop.setText(toETxt);
        // Row id as text in the hidden view; the create button turns it back into a number with
        // Integer.parseInt.
        txtTime.setText(String.valueOf(shifttype.getRowId()));

        lltxtTime.addView(txtShiftHoursStart);
        lltxtTime.addView(txtShiftHoursStop);
        llTime.addView(lltxtTime);

        // Tapping a filled row again reopens the picker for the same row and day, unless a dialog
        // is already open.
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boolWindow) {
                    visualShiftSelectionDialog(appContext, llRow, llTime, txtTime, dayNr);

                }
            }
        });
    }

    /**
     * Scales dp by densityDpi / 160; for example, 40dp at 480 dpi gives 120 px.
     */
    public float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Builds the static adapter of shift types for the pattern in patternId. If the cursor is null, the
     * adapter is left as it was.
     */
    public void loadShiftTypes() {
        // A new TypeDao replaces the static one, which fillShiftCell uses later.
        typeDao = new TypeDao(appContext);

        typeDao.open();
        // The cursor is only checked for null and closed; the rows come from listByPattern below.
        final Cursor cursor = typeDao.queryPattern(patternId);
        typeDao.close();

        List<LinkedHashMap<String, String>> fillMaps = new ArrayList<LinkedHashMap<String, String>>();

        if (cursor != null) {
            cursor.close();
            typeDao.open();
            List<String> shiftTypes = typeDao.listByPattern(patternId);
            typeDao.close();
            if (shiftTypes.isEmpty()) {
                typeDao.open();
                shiftTypes = typeDao.listByPattern(patternId);
                typeDao.close();
            }

            int[] colors = new int[shiftTypes.size()];
            int i = 0;
            for (String shiftType : shiftTypes) {
                // Each entry is a ";"-separated row. The columns read here are 0 id, 1 title, 2
                // letter, 4 background flag, 5 start, 6 end, 7 length, 11 symbol drawable name, 12
                // background name or colour, and 13 letter colour.
                String[] row = AppUtils.splitString(shiftType, ";");
                LinkedHashMap<String, String> datum = new LinkedHashMap<String, String>();

                datum.put("id", row[0]);
                datum.put("titre", row[1]);

                String description;
                // A non-zero length gives "start to end" text and zero gives the all-day text.
                // When the length column is empty, the comparison below is on the constant 0.0, so
                // the all-day text is used.
                if (!row[7].equals("")) {
                    if (Double.parseDouble(row[7]) != 0) {
                        description = formatTime(row[5], SystemOrAppTime24H) + " " +
                                appContext.getResources().getString(R.string.to) + " " + formatTime(row[6], SystemOrAppTime24H);
                    } else {
                        description = appContext
                                .getResources().getString(R.string.all_day);
                    }
                } else {
                    if (Double.parseDouble("0.0") != 0) {
                        description = formatTime(row[5], SystemOrAppTime24H) + " " +
                                appContext.getResources().getString(R.string.to) + " " + formatTime(row[6], SystemOrAppTime24H);
                    } else {
                        description = appContext
                                .getResources().getString(R.string.all_day);
                    }
                }
                // colors[i] lines up with position i in fillMaps, which getView relies on.
                colors[i] = Integer.parseInt(row[13]);
                datum.put("description", description);
                datum.put("charid", row[2]);

                int idImg = appContext
                        .getResources()
                        .getIdentifier(row[11], "drawable", "com.pack.myshiftwork");
                datum.put("img", String.valueOf(idImg));

                // A flag of -1 stores the raw colour string with bgorcolor "0". Any other value
                // stores the drawable's resource id with bgorcolor "1", and getView uses this
                // marker to choose between setBackgroundColor and setBackgroundResource.
                if (Integer.parseInt(row[4]) == -1) {
                    datum.put("bg", row[12]);
                    datum.put("bgorcolor", "0");
                } else {
                    int idBg = appContext
                            .getResources()
                            .getIdentifier(row[12], "drawable", "com.pack.myshiftwork");
                    datum.put("bg", String.valueOf(idBg));
                    datum.put("bgorcolor", "1");
                }
                fillMaps.add(datum);
                i++;
            }
            // The new adapter replaces the static one that every later dialog shows.
            adapter = new ShiftTypeAdapter(
                    appContext,
                    fillMaps,
                    R.layout.listtypes,
                    new String[]{"img", "titre", "description", "charid",
                            "id", "textcolor"}, new int[]{R.id.img,
                    R.id.titre, R.id.description, R.id.charid,
                    R.id.idType}, colors);

        }
    }

    /**
     * SimpleAdapter that also colours each row's letter from a parallel int array. It sets the
     * background frame from the row map's "bg" and "bgorcolor" entries.
     */
    static class ShiftTypeAdapter extends SimpleAdapter {

        public ShiftTypeAdapter(Context context,
                                List<LinkedHashMap<String, String>> data, int resource,
                                String[] from, int[] to, int[] colors) {
            super(context, data, resource, from, to);
            this.colors = colors;
            received = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // colors has one entry per row, so the modulo leaves position unchanged.
            final int colorPos = position % colors.length;
            TextView tv = (TextView) view.findViewById(R.id.charid);
            tv.setTextColor(colors[colorPos]);
            FrameLayout fl = (FrameLayout) view.findViewById(com.pack.myshiftwork.R.id.frameBg);
            // "1" means bg holds a resource id as text; otherwise bg is a colour string for
            // Color.parseColor.
            if (received.get(position).get("bgorcolor").equals("1")) {
                fl.setBackgroundResource(Integer.parseInt(received.get(position).get("bg")));
            } else {
                fl.setBackgroundColor(Color.parseColor(received.get(position).get("bg")));
            }
            return view;
        }

        /**
         * Letter colours by row position, filled from column 13 in loadShiftTypes.
         */
        int[] colors;
        /**
         * The same list passed to super, kept so the background entries can be read per position.
         */
        List<LinkedHashMap<String, String>> received;

    }

    /**
     * Built by loadShiftTypes, shown by every dialog, and cleared in onDestroy.
     */
    private static ShiftTypeAdapter adapter;
    private static ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fillrotation);

        // Must be set before loadShiftTypes and the static dialog code, which use it instead of
        // this.
        appContext = this;
        // The flag is static, so it is reset here in case an earlier screen left it true.
        boolWindow = false;
        if (backupAvailable == null) {
            // Runs once per process. Catching Throwable counts errors as well as exceptions as no
            // backup support.
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;
            }
        }
        dbRotation = new RotationDao(this);
        dbDates = new RotaDateDao(this);
        typeDao = new TypeDao(this);
        settingsdb = new SettingsDao(this);
        settingsdb.openDatabase();
        Settings2 mSettings = this.settingsdb.getSettings(1);
        settingsdb.close();
        // A time format of 1 in settings row 1 means a 12-hour clock; any other value means
        // 24-hour.
        if (mSettings.getTimeFormat() == 1) {
            SystemOrAppTime24H = false;
        } else {
            SystemOrAppTime24H = true;
        }

        txtTitle = (TextView) findViewById(R.id.txtName);

        Intent intent = getIntent();
        this.idRota = intent.getStringExtra("rotaId");
        this.edit = intent.getIntExtra("edit", -1);

        // The rotation id arrives as a string extra; Integer.parseInt throws if it is absent or
        // not a number.
        this.rotaId = Integer.parseInt(idRota);
        dbRotation.open();
        this.rota = dbRotation.getById(rotaId);
        dbRotation.close();

        LinearLayout llFillZone = findViewById(R.id.fillzone);
        // patternId must be set before loadShiftTypes, which queries by it.
        patternId = MyShiftWork.selectedPosition;

        loadShiftTypes();
        // If no rotation is found, dayNum stays 0 and no day rows are built.
        if (rota != null) {
            if (rota.getName().contains("~semicolon~")) {
                txtTitle.setText(rota.getName().replace("~semicolon~", ";"));

            } else {
                txtTitle.setText(rota.getName());
            }
            dayNum = rota.getDays();
        }
        // All five arrays are indexed by zero-based day; the saved day number is index + 1.
        llRowDay = new LinearLayout[dayNum];
        txtDay = new TextView[dayNum];
        txtTime = new TextView[dayNum];

        txtShift = new TextView[dayNum];
        llTimes = new LinearLayout[dayNum];

        this.btnCancel = (Button) this.findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(FillRotation.this, "FillRotationcancel", "FillRotationcancel", "FillRotationcancel");
                if (edit != -1) {
                    RotationManager.loadRotations();
                }
                finish();
            }
        });

        btnCreate = (Button) findViewById(R.id.buttonCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Days whose hidden text is empty were never filled or were cleared, and get no
                // record. The others are stored with day numbers from 1, so index 0 becomes day 1.
                // The DAO is opened and closed around each insert.
                for (int i = 0; i < dayNum; i++) {
                    String shiftVal2save = txtShift[i].getText().toString();
                    if (!shiftVal2save.equals("")) {
                        shiftVal = Integer.parseInt(shiftVal2save);

                        RotationDay fillNewDay = new RotationDay(rotaId,
                                i + 1, shiftVal, patternId);
                        dbDates.open();
                        dbDates.insert(fillNewDay);
                        dbDates.close();
                    }

                }

                // Unboxed here; it was set earlier in onCreate, so it is non-null.
                if (backupAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    new BackupHelper(appContext).requestBackup();
                }
                // Refreshes the rotation list before this screen closes.
                RotationManager.loadRotations();
                AppUtils.logFirebaseEvent(FillRotation.this,
                        "FillRotationcreated", "FillRotationcreated", "FillRotationcreated");
                AppUtils.showToast(appContext.getResources().getString(R.string.rotation_created).toString(),
                        appContext);
                finish();
            }

        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        TextSizeDayLabel = 18;
        TextSizeDayLabel_Medium = 16;

        TextSizeHours = 14;
        TextSizeHoursSmaller = 12;

        // Each day row is 40dp tall, converted to pixels by dpToPx.
        int rowHeightDp = 40;
        float imgSize = dpToPx(rowHeightDp, appContext);

        for (int i = 0; i < dayNum; i++) {

            llRowDay[i] = new LinearLayout(this);
            llRowDay[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, Math.round(imgSize)));
            llRowDay[i].setOrientation(LinearLayout.HORIZONTAL);
            llRowDay[i].setPadding(0, 10, 0, 0);

            txtDay[i] = new TextView(this);
            txtDay[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            txtDay[i].setPadding(8, 0, 8, 0);
            txtDay[i].setText(appContext.getResources().getString(R.string.day) + " "
                    + (i + 1) + ":");

            txtDay[i].setTypeface(Typeface.DEFAULT_BOLD);
            txtDay[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    TextSizeHours);

            // 140 is in pixels, so the label column takes up less physical space on denser
            // screens.
            txtDay[i].setWidth(140);
            txtDay[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            llTimes[i] = new LinearLayout(this);
            llTimes[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            // Final copy of i for the click listener, which needs the row index after the loop has
            // moved on.
            final int rowNum = i;
            txtTime[i] = new TextView(this);
            txtTime[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            txtTime[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    TextSizeHours);
            txtTime[i].setSingleLine(true);
            txtTime[i].setText(appContext
                    .getResources()
                    .getString(R.string.click_here));
            txtTime[i].setGravity(Gravity.CENTER);
            llTimes[i].addView(txtTime[i]);
            txtTime[i]
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View txtName) {

                            // The row's views are stored before the dialog opens. The hidden
                            // txtShift, not the visible label, is passed as txtTime, so
                            // fillShiftCell writes the type id where the create button reads it.
                            selectedLLRowDay = llRowDay[rowNum];
                            selectedllTime = llTimes[rowNum];
                            selectedtxtTime = txtShift[rowNum];
                            if (!boolWindow) {
                                visualShiftSelectionDialog(appContext,
                                        selectedLLRowDay, selectedllTime,
                                        selectedtxtTime, rowNum);
                            }

                        }
                    });

            txtShift[i] = new TextView(this);
            txtShift[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            txtShift[i].setTextColor(Color.DKGRAY);
            txtShift[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    TextSizeHoursSmaller);
            // Invisible but kept in the layout; its text is the day's shift type id, or empty when
            // the day has none.
            txtShift[i].setVisibility(TextView.INVISIBLE);
            txtShift[i].setSingleLine(true);
            txtShift[i].setGravity(Gravity.CENTER);

            llRowDay[i].addView(txtDay[i]);
            llRowDay[i].addView(llTimes[i]);
            llRowDay[i].addView(txtShift[i]);
            llFillZone.addView(llRowDay[i]);

        }

        ((TextView) findViewById(R.id.titleScreen)).setTextSize(TextSizeDayLabel);
        ((TextView) findViewById(R.id.lblRotaName)).setTextSize(TextSizeDayLabel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this closed screen and its views alive.
        if (appContext == this) {
            appContext = null;
            typeDao = null;
            builder = null;
            alert = null;
            clearDay = null;
            lineClear = null;
            selectedtxtTime = null;
            adapter = null;
            listView = null;
        }
    }

    private static int screenHeight;
}
