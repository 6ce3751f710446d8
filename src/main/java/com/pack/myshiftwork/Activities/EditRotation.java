/*
 * Lets the user edit one rotation: its name and the shift type assigned to each of its days.
 * onCreate loads the rotation, its stored days and the pattern's shift types, then builds one row
 * per day. Tapping a day opens the picker dialog from showShiftPicker; choosing an item calls
 * setShiftInCell, which redraws the cell and writes the shift type id into the day's hidden text
 * view, while ClearDayClickListener empties both. The update button reads those hidden views back
 * to insert, update or delete each stored day and to save the name. The dialog, adapter, DAO,
 * context, time format and text sizes live in static fields, so onCreate and loadShiftTypes must
 * have run before any picker opens.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import model.Pattern2;
import model.Rotation;
import model.RotationDay;
import model.Settings2;

import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import app.util2.AppUtils;
import app.util2.BackupHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditRotation extends BaseAppCompatActivity {

    private SettingsDao database;
    private RotationDao rotationDao;
    private RotaDateDao rotationDayDao;
    /**
     * Created in loadShiftTypes and reused by the static setShiftInCell and by the row builder in
     * onCreate.
     */
    public static TypeDao typeDao;
    /**
     * Shift type last read by setShiftInCell or by the row builder in onCreate; each lookup
     * overwrites it.
     */
    private static Pattern2 currentShiftType;
    private static ListView shiftTypeList;
    private static ShiftTypeAdapter shiftTypeAdapter;
    static TextView selectedDayText;
    private static AlertDialog.Builder dialogBuilder;
    /**
     * The picker most recently built by showShiftPicker; setShiftInCell, the list click and
     * ClearDayClickListener dismiss it.
     */
    static AlertDialog dialog;
    /**
     * Raised just before a picker is shown and cleared on cancel, dismiss or item click; every
     * cell tap handler checks it so a second picker is not stacked on an open one.
     */
    static boolean dialogShowing;
    private static int selectedShiftTypeId;
    private static String selectedShiftName;
    /**
     * Set in onCreate so the static picker methods can create views and read resources.
     */
    private static Context context;
    private static int rotationId; // Id of a given rotation.
    private String rotationIdText;
    private FrameLayout[] shiftFrames;
    private ImageView[] shiftImageViews;
    private ImageView[] shiftIconViews;
    private TextView[] shiftNameViews;
    private LinearLayout[] shiftInfoLayouts;
    private TextView[] shiftTitleViews;
    private TextView[] shiftTimeViews;
    private static int screenHeight;
    private static int titleSize;
    private static int largeTextSize;
    static int mediumTextSize;
    private static int smallTextSize;
    /**
     * False when the settings select 12h display; passed to convertTime for every shown start and
     * end time.
     */
    private static boolean use24HourTime;
    private TextView[] dayLabels;
    private TextView[] clickHereViews;
    private LinearLayout[] dayRows;
    /**
     * One hidden view per day whose text is the assigned shift type id, or empty when the day has
     * no shift; the update handler reads these.
     */
    private TextView[] hoursViews;
    private LinearLayout[] dayCellLayouts;
    private Rotation rotation;
    private RotationDay[] rotationDays;
    private int dayCount;
    private int enteredHours;
    private String rotationName;
    private TextView nameText;
    private Button cancelButton;
    private Button updateButton;
    private int patternId;
    private LinearLayout selectedRow;
    private LinearLayout selectedCell;
    private String lastDate;
    private int lastNumDay;
    private int editId;
    private static LinearLayout clearLayout;
    private static TextView clearText;
    /**
     * Null until onCreate first checks backup support; being static, the check runs once per class
     * load.
     */
    private static Boolean backupAvailable;
    TextView lengthText ;

    /**
     * Method to convert a string from 24h format to any format.
     * @param time String The time that we want to convert.
     * @param format boolean True when 24h format is used.
     * @return String the modify time string.
     */
    public static String convertTime(String time, boolean format) {
        // The time is split at the space into the clock and an optional AM/PM part, then the clock
        // at the colon; the hour and minute parts must both parse as integers.
        String[] clockAndAmPm = AppUtils.splitString(time, " ");
        String[] hourMinute = AppUtils.splitString(clockAndAmPm[0], ":");
        int hour = Integer.parseInt(hourMinute[0]);
        int minutes = Integer.parseInt(hourMinute[1]);
        String amPm;

        // To 24h: "12:30 AM" gives "0:30", "3:15 PM" gives "15:15" and "12:00 PM" stays "12:00". A
        // time without AM/PM keeps its hour and only has its minutes padded, so "7:5" becomes
        // "7:05".
        if(format) { // Use 24h format.
            if(clockAndAmPm.length > 1) { // AM or PM is present in the string.
                if(clockAndAmPm[1].equals("AM")) {
                    if(hour == 12) { // Set time to 0h00 form 12h00 AM.
                        hour = 0;
                    }
                } else {
                    if(hour != 12) {
                        hour += 12;
                    }
                }
            }
            time = Integer.toString(hour) + ":" + padTwoDigits(minutes);
        } else {
            // To 12h from a bare time: "13:30" gives "1:30 PM", "12:00" gives "12:00 PM" and
            // "0:15" gives "12:15 AM".
            if(clockAndAmPm.length == 1) { // AM/PM not present.
                amPm = "AM";
                if(hour >= 12) {
                    amPm = "PM";
                    if(hour != 12)
                        hour -= 12;
                } else if(hour == 0) {
                    hour = 12;
                }
            } else {
                // A time that already carries AM or PM keeps that suffix and its hour; only the
                // minutes are re-padded.
                amPm = clockAndAmPm[1];
            }
            time = Integer.toString(hour) + ":" + padTwoDigits(minutes) + " " + amPm;
        }

        return time;
    }

    /**
     * Method to pad a given number with zero.
     * @param number int Number to pad.
     * @return String
     */
    private static String padTwoDigits(int number) {
        // Adds a leading zero below 10 so minutes print as two digits: 5 gives "05", while 30
        // gives "30".
        String res = "";
        if(number < 10) {
            res = "0" + String.valueOf(number);
        } else {
            res = String.valueOf(number);
        }
        return res;
    }

    /**
     * Method to show the custom shift picker dialog.
     * @param ct Context
     * @param rowLayout LinearLayout Row where the event has been triggered.
     * @param cellLayout LinearLayout Cell clicked.
     * @param _shiftHours TextView
     * @param dayCounter int Day number.
     */
    public static void showShiftPicker(Context ct, final LinearLayout rowLayout,
                                       final LinearLayout cellLayout,
                                       final TextView _shiftHours,
                                       final int dayCounter) {
        // The tapped row's border is reset first to the plain style of the current light or dark
        // theme.
        if(BaseAppCompatActivity.isDarkModeActive()) {
            rowLayout.setBackgroundResource(R.drawable.linear_border_dark_mode);
        } else {
            rowLayout.setBackgroundResource(R.drawable.linear_border_light_mode);
        }
        LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog layout is inflated against the activity's layout_root, so ct must be an
        // Activity; the cast fails for any other Context.
        final View popupView = inflater.inflate(R.layout.rotadialog,
                (ViewGroup) ((Activity) ct).findViewById(R.id.layout_root));

        final LinearLayout popupTitle = (LinearLayout) popupView.findViewById(R.id.layout_root);
        if(BaseAppCompatActivity.isDarkModeActive())
            popupTitle.setBackgroundDrawable(ct.getResources().getDrawable(R.drawable.round_edges_share_black));
        else
            popupTitle.setBackgroundDrawable(ct.getResources().getDrawable(R.drawable.round_edges_share_white));

        Button todayButton = (Button) popupView.findViewById(R.id.todayBtn);
        // clearLayout and clearText are static and are rebound each time the picker opens, so they
        // refer to the newest dialog.
        clearLayout = (LinearLayout) popupView.findViewById(R.id.lineclear);
        clearText = (TextView) popupView.findViewById(R.id.text);
        clearText.setText(ct.getResources().getString(R.string.clear_day));

        // ClearDayClickListener receives the same row, cell, hidden id view and day index, so it
        // can undo what setShiftInCell drew for this day.
        clearLayout.setOnClickListener(new ClearDayClickListener(rowLayout, ct, cellLayout, _shiftHours, dayCounter));
        shiftTypeList = (ListView) popupView.findViewById(R.id.listview);
        // shiftTypeAdapter must already exist from loadShiftTypes; the same static adapter backs
        // every picker this activity opens.
        shiftTypeList.setAdapter(shiftTypeAdapter);
        shiftTypeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        shiftTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked item is the row's map from loadShiftTypes, and setShiftInCell parses
                // its text to find the shift type id.
                setShiftInCell(shiftTypeList.getItemAtPosition(position).toString(), rowLayout, cellLayout, _shiftHours, dayCounter);
                dialogShowing = false;
                dialog.dismiss();
            }
        });

        // When the pattern has no shift types, a message row is appended under the empty list so
        // the dialog is not left blank.
        if(shiftTypeAdapter.isEmpty()) { // No shift types found.
            LinearLayout noShiftType = new LinearLayout(ct);
            noShiftType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            noShiftType.setOrientation(LinearLayout.HORIZONTAL);
            noShiftType.setPadding(30, 10, 0, 10);
            noShiftType.setFocusable(true);
            noShiftType.setFocusableInTouchMode(true);

            TextView noShiftTypeText = new TextView(ct);
            noShiftTypeText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            noShiftTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            noShiftTypeText.setTextColor(Color.WHITE);
            noShiftTypeText.setText(ct.getResources().getString(R.string.no_shift_type));
            noShiftType.addView(noShiftTypeText);
            LinearLayout popupRoot = (LinearLayout) popupView.findViewById(R.id.layout_root);
            popupRoot.addView(noShiftType);
        }

        dialogBuilder = new AlertDialog.Builder(ct);
        // The header shows the 1-based day number, so dayCounter 0 is labelled as day 1.
        todayButton.setText(ct.getResources().getString(R.string.select_shift_day) + " " + (dayCounter + 1));
        // Cancelling by back or an outside tap clears the flag here; the dismiss listener below
        // covers every other way the dialog closes.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                dialogShowing = false;
            }
        });

        dialogBuilder.setView(popupView);
        dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialogShowing = false;
            }
        });
        // A transparent window background lets the rounded drawable chosen above show its corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogShowing = true;
        dialog.show();
    }

    /**
     * Fills a day cell with the chosen shift type. It looks the type up by id, stacks its
     * background or color square, icon and short name in a frame, adds its title and time range
     * beside it, and writes its id into shiftHours. It relies on the static context, typeDao and
     * use24HourTime being set by onCreate and loadShiftTypes.
     */
    public static void setShiftInCell(String selectedItem, final LinearLayout rowLayout,
                                      final LinearLayout cellLayout,
                                      final TextView shiftHours,
                                      final int dayCounter) {
        dialog.dismiss();
        if(BaseAppCompatActivity.isDarkModeActive()) {
            rowLayout.setBackgroundResource(R.drawable.linear_border_dark_mode);
        } else {
            rowLayout.setBackgroundResource(R.drawable.linear_border_light_mode);
        }

        // selectedItem is the text of a LinkedHashMap whose first key is "id", so it begins like
        // "{id=5, titre=...". The first comma field holds the id entry, and the splits on "{" and
        // "=" reduce it to the number read from shiftId[1].
        String[] itemFields = AppUtils.splitString(selectedItem, ",");
        String[] shiftId = AppUtils.splitString(itemFields[0], "{");
        shiftId = AppUtils.splitString(shiftId[0], "=");
        cellLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // The old content, either the click-here prompt or a previously chosen shift, is removed
        // before the new views are added.
        cellLayout.removeAllViews();
        selectedShiftTypeId = Integer.parseInt(shiftId[1]);
        FrameLayout shiftFrame = new FrameLayout(context);
        shiftFrame.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        ImageView shiftImageView = new ImageView(context);
        ImageView shiftIconView = new ImageView(context);
        TextView shiftNameViewDialog = new TextView(context);
        typeDao.open();
        // The type is read fresh from the database. Its comments field names the icon drawable;
        // its subtitle names the background drawable or, when getBgId is -1, holds a color string
        // for Color.parseColor.
        currentShiftType = typeDao.getById(selectedShiftTypeId);
        typeDao.close();
        int resImg = context.getResources().getIdentifier(currentShiftType.getComments(), "drawable",
                "com.pack.myshiftwork");
        int resBg = context.getResources().getIdentifier(currentShiftType.getSubtitle(), "drawable",
                "com.pack.myshiftwork");

        // All three stacked layers are 34dp squares, converted to pixels for this display, so they
        // overlap exactly inside the frame.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34,
                context.getResources().getDisplayMetrics());

        if(currentShiftType.getBgId() == -1) {
            shiftImageView.setBackgroundColor(Color.parseColor(currentShiftType.getSubtitle()));
        } else {
            shiftImageView.setImageResource(resBg);
        }
        shiftImageView.setLayoutParams(new ViewGroup.LayoutParams(w, w));
        shiftIconView.setImageResource(resImg);
        shiftIconView.setLayoutParams(new ViewGroup.LayoutParams(w, w));
        shiftNameViewDialog.setLayoutParams(new ViewGroup.LayoutParams(w, w));
        shiftNameViewDialog.setGravity(Gravity.CENTER);
        shiftNameViewDialog.setTextColor(currentShiftType.getSortOrder());
        shiftNameViewDialog.setShadowLayer(2, 1, 1, Color.DKGRAY);
        shiftNameViewDialog.setTypeface(Typeface.DEFAULT_BOLD);
        // Stored text encodes semicolons as "~semicolon~" because shift type records are split on
        // ";" in loadShiftTypes. They are decoded for display, and a null description shows as
        // empty.
        selectedShiftName = currentShiftType.getDescription() != null ?
                currentShiftType.getDescription().contains("~semicolon~") ?
                        currentShiftType.getDescription().replace("~semicolon~", ";")
                        : currentShiftType.getDescription()
                : "";
        shiftNameViewDialog.setText(selectedShiftName);
        shiftFrame.addView(shiftImageView);
        shiftFrame.addView(shiftIconView);
        shiftFrame.addView(shiftNameViewDialog);

        cellLayout.addView(shiftFrame);

        LinearLayout shiftInfoLayout = new LinearLayout(context);
        shiftInfoLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 lets the title and time column take the width left over after the frame.
        shiftInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));
        shiftInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        shiftInfoLayout.setPadding(10, 0, 0, 0);

        TextView shiftTitleView = new TextView(context);
        shiftTitleView.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        shiftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        shiftTitleView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView shiftTimeView = new TextView(context);
        shiftTimeView.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        shiftTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        shiftTitleView.setText(currentShiftType.getName().contains("~semicolon~") ?
                currentShiftType.getName().replace("~semicolon~", ";") : currentShiftType.getName());
        // A length of 0 marks an all-day shift; otherwise start and end go through convertTime in
        // the user's chosen format.
        shiftTimeView.setText((currentShiftType.getLength() == 0) ? context.getResources().getString(R.string.__all_day_) :
                convertTime(currentShiftType.getStartTime(), use24HourTime) + " " +
                        context.getResources().getString(R.string.to) + " " +
                        convertTime(currentShiftType.getEndTime(), use24HourTime));

        // The hidden view now holds the shift type's row id; the update handler parses this text
        // as the day's value, and empty text means no shift.
        shiftHours.setText(String.valueOf(currentShiftType.getRowId()));
        shiftInfoLayout.addView(shiftTitleView);
        shiftInfoLayout.addView(shiftTimeView);
        cellLayout.addView(shiftInfoLayout);

        // Once a shift is set, the whole cell reopens the picker for the same day, unless one is
        // already showing.
        cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!dialogShowing) {
                    showShiftPicker(context, rowLayout,
                            cellLayout,
                            shiftHours,
                            dayCounter);
                }
            }
        });
    }

    /**
     * Method to convert from Dp to Px
     * @param sizeInDp size in dp
     * @param context Context to use
     * @return float value in px of given dp
     */
    public float dpToPx(float sizeInDp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline: 40dp at 480 dpi gives 40 * 3 = 120 px.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return sizeInDp * scale;
    }

    @Override
    public void onBackPressed() {
        // The rotation list is reloaded before closing, as after a successful update.
        RotationManager.loadRotations();
        finish();
    }

    /**
     * Method to load shift types.
     */
    public void loadShiftTypes() {
        // Builds the static shiftTypeAdapter for patternId. Each shift type record is a
        // ";"-separated string, and this code reads these fields from it: id (0), title (1), short
        // name (2), background flag (4), start and end (5, 6), length (7), icon name (11),
        // background name or color (12) and text color (13). The TypeDao made here is the one the
        // static picker code uses.
        typeDao = new TypeDao(context);
        typeDao.open();

        // The cursor only serves as a presence check: it is closed at once and the records come
        // from listByPattern. When it is null, no adapter is built.
        Cursor shifttypesCursor = typeDao.queryPattern(patternId);
        typeDao.close();
        List<LinkedHashMap<String, String>> data = new ArrayList<>();

        if(shifttypesCursor != null) {
            shifttypesCursor.close();
            typeDao.open();
            List<String> lstShiftTypes = typeDao.listByPattern(patternId);
            typeDao.close();

            // Retry once when the list came back empty.
            if(lstShiftTypes.isEmpty()) {
                typeDao.open();
                lstShiftTypes = typeDao.listByPattern(patternId);
                typeDao.close();
            }

            // Shifttypes
            int index = 0;
            // textColors is filled in list order, one entry per record, and passed to the adapter
            // alongside the maps.
            int[] textColors = new int[lstShiftTypes.size()];
            for(String shiftType : lstShiftTypes) {
                String[] shiftTypeInfo = AppUtils.splitString(shiftType, ";");
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("id", shiftTypeInfo[0]);

                // Convert semicolon
                String title = (shiftTypeInfo[1].contains("~semicolon~")) ?
                        shiftTypeInfo[1].replace("~semicolon~", ";")
                        : shiftTypeInfo[1];
                map.put("titre", title);
                String description;
                // A non-zero length gives a start-to-end description; a zero length, and also an
                // empty length field, gives the all-day text.
                if (!shiftTypeInfo[7].equals("")) {
                    if (Double.parseDouble(shiftTypeInfo[7]) != 0) { // !allday
                        description = convertTime(shiftTypeInfo[5], use24HourTime) + " " +
                                context.getResources().getString(R.string.to) + " " +
                                convertTime(shiftTypeInfo[6], use24HourTime);
                    } else {
                        description = context.getResources().getString(R.string.all_day);
                    }
                } else {
                    if (Double.parseDouble("0.0") != 0) { // !allday
                        description = convertTime(shiftTypeInfo[5], use24HourTime) + " " +
                                context.getResources().getString(R.string.to) + " " +
                                convertTime(shiftTypeInfo[6], use24HourTime);
                    } else {
                        description = context.getResources().getString(R.string.all_day);
                    }
                }

                // Field 13 must be an integer color value; parseInt throws on anything else.
                textColors[index] = Integer.parseInt(shiftTypeInfo[13]);
                map.put("description", description);

                // Check for semicolon.
                if (shiftTypeInfo[2].contains("~semicolon~")) {
                    shiftTypeInfo[2] = shiftTypeInfo[2].replace("~semicolon~", ";");
                }

                map.put("charid", shiftTypeInfo[2]);
                // The icon is looked up by drawable name and stored as its resource id in text
                // form; an unknown name yields 0.
                String icon = String.valueOf(context.getResources().
                        getIdentifier(shiftTypeInfo[11], "drawable",
                        "com.pack.myshiftwork"));
                map.put("img", icon);
                // A field 4 value of -1 means field 12 is a color string, flagged "0". Any other
                // value means field 12 names a drawable, stored as its resource id and flagged
                // "1". ShiftTypeAdapter.getView reads this flag.
                if(Integer.parseInt(shiftTypeInfo[4]) == -1) {
                    map.put("bg", shiftTypeInfo[12]);
                    map.put("bgorcolor", "0");
                } else {
                    map.put("bg", String.valueOf(context.getResources().
                            getIdentifier(shiftTypeInfo[12], "drawable",
                            "com.pack.myshiftwork")));
                    map.put("bgorcolor", "1");
                }
                data.add(map);
                index++;
            }
            String[] from = {"img", "titre",  "description", "charid", "id", "textcolor"};
            int[] to = { R.id.img, R.id.titre, R.id.description, R.id.charid, R.id.idType };
            shiftTypeAdapter = new ShiftTypeAdapter(context, data, R.layout.listtypes, from, to, textColors);
        }
    }

    /**
     * Builds the whole screen in order: settings, rotation, shift types, button handlers, then one
     * row per day. patternId must be set before loadShiftTypes runs, and dayCount must be known
     * before the per-day arrays are sized.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editrotation);
        // The static context is set first because loadShiftTypes and the static picker methods use
        // it.
        context = this;
        dialogShowing = false;
        AppUtils.logFirebaseEvent(this, "Editrotationenter", "Editrotationenter", "Editrotationenter");
        // Any Throwable from checkAvailable counts as backup being unavailable.
        if(backupAvailable == null) { // Try to check if backup is available.
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;
            }
        }
        rotationDao = new RotationDao(this);
        rotationDayDao = new RotaDateDao(this);
        // Settings
        database = new SettingsDao(this);
        database.openDatabase();
        Settings2 settings = database.getSettings(1);
        database.close();

        // A time format of 1 selects 12h display; any other value selects 24h.
        if(settings.getTimeFormat() == 1) {
            use24HourTime = false;
        } else {
            use24HourTime = true;
        }
        nameText = (TextView)findViewById(R.id.txtName);
        Intent intent = getIntent();
        rotationIdText = intent.getStringExtra("rotaId"); // The rotaId to modify
        // -1 means no "edit" extra was passed. The cancel button reloads the rotation list only
        // when one was passed.
        editId = intent.getIntExtra("edit", -1);
        // The "rotaId" extra must be a numeric string; parseInt throws on null or non-numeric
        // text.
        rotationId = Integer.parseInt(rotationIdText);
        rotationDao.open();
        rotation = rotationDao.getById(rotationId);
        rotationDao.close();

        lengthText = (TextView)findViewById(R.id.tvLength);
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A 7-character name, for example, shows "7/25".
                lengthText.setText(nameText.getText().length() + "/25");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The last applied date and day number are written back unchanged on update.
        if(rotation != null) {
            lastDate = rotation.getLastDate();
            lastNumDay = rotation.getLastNumDay();
        }

        LinearLayout totalLayout = (LinearLayout) findViewById(R.id.fillzone);
        // patternId comes from MyShiftWork.selectedPosition and must be set before loadShiftTypes,
        // which queries by it.
        patternId = MyShiftWork.selectedPosition;
        loadShiftTypes();
        if(rotation != null) {
            Log.d("srotaion", "updaTION  " + rotation);

            // Solve semicolon issue.
            if(rotation.getName().contains("~semicolon~")) {
                nameText.setText(rotation.getName().replace("~semicolon~", ";"));
            } else {
                nameText.setText(rotation.getName());
            }
            // When the rotation is missing, dayCount stays 0, so no day rows are built and update
            // writes no days.
            dayCount = rotation.getDays();
        }

        cancelButton = (Button)findViewById(R.id.buttonCancel);
        // Cancel button onclick handler
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(EditRotation.this, "Editrotationcancelupdate", "Editrotationcancelupdate", "Editrotationcancelupdate");
                if(editId != -1) {
                    RotationManager.loadRotations();
                }
                finish();
            }
        });

        updateButton = (Button)findViewById(R.id.buttonUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(EditRotation.this, "Editrotationupdate", "Editrotationupdate", "Editrotationupdate");
                dialogBuilder = new AlertDialog.Builder(context);

                dialogBuilder
                        .setTitle("Error")
                        .setCancelable(true)
                        .setPositiveButton("OK", null);

                // Get the rotation name to check for errors.
                rotationName = nameText.getText().toString();
                // An empty name only shows a toast and keeps the screen open; nothing is saved.
                if(rotationName.equals("")) {
                    AppUtils.showToast(context.getResources().
                            getString(R.string.rotation_name_cant_empty).toString(), context);
                } else {
                    AppUtils.showToast(context.getResources().
                            getString(R.string.rotation_updated).toString(), context);
                    // Check for semicolon.
                    if (rotationName.contains(";")) {
                        // Semicolons are stored as "~semicolon~", matching the decoding done when
                        // the name is shown.
                        rotationName = rotationName.replace(";", "~semicolon~");
                    }
                    Log.d("srotaion", "updaTION  done " + rotationName);

                    // The rotation keeps its day count, lastDate and lastNumDay, and takes the
                    // current patternId.
                    Rotation rotationUpdate = new Rotation(rotationName, dayCount,
                            patternId, lastDate, lastNumDay);
                    rotationDao.open();
                    rotationDao.updateById(rotationId, rotationUpdate);
                    rotationDao.close();
                    // Each day is reconciled with its stored record: stored and set is updated,
                    // stored and empty is deleted, missing and set is inserted, missing and empty
                    // is skipped. Days are 1-based in the database, so index i is day i + 1.
                    for (int i = 0; i < dayCount; i++) {
                        rotationDayDao.open();
                        RotationDay rotationDayTmp = rotationDayDao.getByRotationAndDay(rotationId, i + 1);
                        rotationDayDao.close();
                        if(rotationDayTmp != null) {
                            if(!hoursViews[i].getText().toString().equals("")) { // A shift type is set for this day.
                                // The hidden view text, a shift type id from setShiftInCell or
                                // from onCreate, becomes the day's value; the record keeps its
                                // stored pattern id.
                                enteredHours = Integer.parseInt(hoursViews[i].getText().toString());
                                RotationDay rotDayUpdate = new RotationDay(rotationId, i + 1,
                                        enteredHours, rotationDayTmp.getPatternId());
                                rotationDayDao.open();
                                rotationDayTmp.setId(0);
                                rotationDayDao.updateById(rotationDayTmp.getRowId(), rotDayUpdate);
                            } else {
                                rotationDayDao.open();
                                rotationDayDao.deleteById(rotationDayTmp.getRowId(), true);
                            }

                        } else {
                            String hoursText = hoursViews[i].getText().toString();
                            if (hoursText.equals("")) {
                                // This skip happens before the DAO is opened again, so this day
                                // needs no close.
                                continue;
                            }
                            enteredHours = Integer.parseInt(hoursViews[i].getText().toString());
                            // Insert new rotation day.
                            RotationDay rotationDayToInsert = new RotationDay(
                                    rotationId, i + 1, enteredHours, patternId);
                            rotationDayDao.open();
                            rotationDayDao.insert(rotationDayToInsert);
                        }
                        // Closes the connection opened by the update, delete or insert branch
                        // above.
                        rotationDayDao.close();
                    }
                    // finish takes effect only after this handler returns, so the backup request
                    // below still runs.
                    RotationManager.loadRotations();
                    finish();
                    // onCreate has set backupAvailable by now, so it is not null here.
                    if(backupAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");
                        BackupHelper bp = new BackupHelper(context);
                        bp.requestBackup();
                    }
                }
            }
        });

        // Declare the display to retrieve the screen size
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // These sp sizes are static and are shared with the picker code and ClearDayClickListener.
        titleSize = 18;
        largeTextSize = 16;
        mediumTextSize = 14;
        smallTextSize = 12;
        // Every per-day array has dayCount slots, indexed by the 0-based day.
        dayRows = new LinearLayout[dayCount];
        dayLabels = new TextView[dayCount];
        clickHereViews = new TextView[dayCount];
        hoursViews = new TextView[dayCount];
        dayCellLayouts = new LinearLayout[dayCount];
        rotationDays = new RotationDay[dayCount];
        shiftFrames = new FrameLayout[dayCount];
        shiftImageViews = new ImageView[dayCount];
        shiftIconViews = new ImageView[dayCount];
        shiftNameViews = new TextView[dayCount];
        shiftInfoLayouts = new LinearLayout[dayCount];
        shiftTitleViews = new TextView[dayCount];
        shiftTimeViews = new TextView[dayCount];
        // Each row is 40dp tall, rounded to whole pixels.
        float row_height = dpToPx(40, context);
        for(int i = 0; i < dayCount; i++) {
            dayRows[i] = new LinearLayout(this);
            dayRows[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(row_height)));
            dayRows[i].setOrientation(LinearLayout.HORIZONTAL);
            dayRows[i].setPadding(0, 10, 0, 0);

            dayLabels[i] = new TextView(this);
            dayLabels[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dayLabels[i].setPadding(8, 0, 8, 0);
            dayLabels[i].setText(context.getResources().getString(R.string.day) + " " + (i + 1) + ":");
            dayLabels[i].setTypeface(Typeface.DEFAULT_BOLD);
            dayLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            dayLabels[i].setWidth(140);
            dayLabels[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            dayCellLayouts[i] = new LinearLayout(this);
            dayCellLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            rotationDayDao.open();
            // A null result means the day has no stored shift.
            rotationDays[i] = rotationDayDao.getByRotationAndDay(rotationId, i + 1);
            rotationDayDao.close();

            if(rotationDays[i] == null) { // No shift type in the rotation day (ie not defined).
                // The cell shows a click-here prompt and the hidden view stays empty, so update
                // skips the day until a shift is picked.
                clickHereViews[i] = new TextView(this);
                clickHereViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                clickHereViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
                clickHereViews[i].setSingleLine(true);
                clickHereViews[i].setText(context.getResources().getString(R.string.click_here));
                clickHereViews[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                dayCellLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                dayCellLayouts[i].addView(clickHereViews[i]);

                final int rowIndex = i;
                // For an unset day the tap target is the prompt text, not the cell; once a shift
                // is chosen, setShiftInCell moves the handler onto the cell. The tapped row, cell
                // and hidden view are kept in selectedRow, selectedCell and selectedDayText.
                clickHereViews[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectedRow = dayRows[rowIndex];
                        selectedCell = dayCellLayouts[rowIndex];
                        selectedDayText = hoursViews[rowIndex];
                        if(!dialogShowing) {
                            showShiftPicker(context, selectedRow, selectedCell, selectedDayText, rowIndex);
                        }
                    }
                });
                hoursViews[i] = new TextView(this);
                hoursViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                hoursViews[i].setTextColor(Color.DKGRAY);
                hoursViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The hidden id view is invisible but still keeps its place in the row.
                hoursViews[i].setVisibility(View.INVISIBLE);
                hoursViews[i].setSingleLine(true);
                hoursViews[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                dayRows[i].addView(dayLabels[i]);
                dayRows[i].addView(dayCellLayouts[i]);
                dayRows[i].addView(hoursViews[i]);
            } else {
                shiftFrames[i]  = new FrameLayout(context);
                shiftFrames[i].setLayoutParams(new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));
                shiftImageViews[i] = new ImageView(context);
                shiftIconViews[i] = new ImageView(context);
                shiftNameViews[i] = new TextView(context);
                typeDao.open();
                // The stored shift type is drawn the same way setShiftInCell draws a picked one;
                // getBgId of -1 again means the subtitle is a color string.
                currentShiftType = typeDao.getById(rotationDays[i].getShiftType());
                typeDao.close();
                if(currentShiftType != null) {
                    int resImg = context.getResources().getIdentifier(currentShiftType.getComments(), "drawable",
                            "com.pack.myshiftwork");
                    int resBg = context.getResources().getIdentifier(currentShiftType.getSubtitle(), "drawable",
                            "com.pack.myshiftwork");
                    if(currentShiftType.getBgId() == -1) {
                        shiftImageViews[i].setBackgroundColor(Color.parseColor(currentShiftType.getSubtitle()));
                    } else {
                        shiftImageViews[i].setImageResource(resBg);
                    }

                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34,
                            context.getResources().getDisplayMetrics());

                    shiftImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    shiftImageViews[i].setLayoutParams(new ViewGroup.LayoutParams(w, w));
                    shiftIconViews[i].setImageResource(resImg);
                    shiftIconViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    shiftIconViews[i].setLayoutParams(new ViewGroup.LayoutParams(w, w));
                    shiftNameViews[i].setLayoutParams(new ViewGroup.LayoutParams(w, w));
                    shiftNameViews[i].setGravity(Gravity.CENTER);
                    shiftNameViews[i].setTextColor(currentShiftType.getSortOrder());
                    shiftNameViews[i].setShadowLayer(2, 1, 1, Color.DKGRAY);
                    shiftNameViews[i].setTypeface(Typeface.DEFAULT_BOLD);
                    selectedShiftName = currentShiftType.getDescription() != null ? currentShiftType.getDescription() : "";
                    shiftNameViews[i].setText(selectedShiftName);
                    shiftFrames[i].addView(shiftImageViews[i]);
                    shiftFrames[i].addView(shiftIconViews[i]);
                    shiftFrames[i].addView(shiftNameViews[i]);

                    dayCellLayouts[i].addView(shiftFrames[i]);

                    shiftInfoLayouts[i] = new LinearLayout(context);
                    shiftInfoLayouts[i].setOrientation(LinearLayout.VERTICAL);
                    shiftInfoLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1
                    ));
                    shiftInfoLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
                    shiftInfoLayouts[i].setPadding(10, 0, 0, 0);

                    shiftTitleViews[i] = new TextView(context);
                    shiftTitleViews[i].setLayoutParams(new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    ));
                    shiftTitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    shiftTitleViews[i].setTypeface(Typeface.DEFAULT_BOLD);

                    shiftTimeViews[i] = new TextView(context);
                    shiftTimeViews[i].setLayoutParams(new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    ));
                    shiftTimeViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    shiftTitleViews[i].setText(currentShiftType.getName().contains("~semicolon~") ?
                            currentShiftType.getName().replace("~semicolon~", ";") : currentShiftType.getName());
                    shiftTimeViews[i].setText((currentShiftType.getLength() == 0) ? context.getResources().getString(R.string.__all_day_) :
                            convertTime(currentShiftType.getStartTime(), use24HourTime) + " "
                            + context.getResources().getString(R.string.to) + " "
                            + convertTime(currentShiftType.getEndTime(), use24HourTime));

                    hoursViews[i] = new TextView(this);
                    hoursViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    hoursViews[i].setTextColor(Color.DKGRAY);
                    hoursViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    hoursViews[i].setVisibility(View.INVISIBLE);
                    hoursViews[i].setSingleLine(true);
                    hoursViews[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // Seeding the hidden view with the stored shift type id means an untouched day
                    // is written back unchanged on update.
                    hoursViews[i].setText(String.valueOf(currentShiftType.getRowId()));

                    shiftInfoLayouts[i].addView(shiftTitleViews[i]);
                    shiftInfoLayouts[i].addView(shiftTimeViews[i]);
                    dayCellLayouts[i].addView(shiftInfoLayouts[i]);

                    final int rowIndex = i;
                    // Here the handler sits on the cell itself, and the clicked view is the cell
                    // passed to the picker.
                    dayCellLayouts[i].setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LinearLayout cellLayoutTmp = (LinearLayout) v;
                            selectedRow = dayRows[rowIndex];
                            selectedCell = dayCellLayouts[rowIndex];
                            selectedDayText = hoursViews[rowIndex];

                            if(!dialogShowing) {
                                showShiftPicker(context, selectedRow, cellLayoutTmp,
                                        selectedDayText, rowIndex);
                            }
                        }
                    });
                    dayRows[i].addView(dayLabels[i]);
                    dayRows[i].addView(dayCellLayouts[i]);
                    dayRows[i].addView(hoursViews[i]);
                } else {
                    // The stored shift type no longer exists, so the day carries an empty id.
                    hoursViews[i] = new TextView(this);
                }
            }
            // The row is added in every case. For a day whose shift type is missing it stays
            // empty, and update then deletes that day's record because its hidden text is empty.
            totalLayout.addView(dayRows[i]);
        }
        TextView title = (TextView) findViewById(R.id.titleScreen);
        // titleSize is applied in setTextSize's default unit, which is sp.
        title.setTextSize(titleSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Extends SimpleAdapter to color each row's short name and paint its icon frame from the row's
     * own map, after the base class has bound the text and image fields.
     */
    static class ShiftTypeAdapter extends SimpleAdapter {
        List<LinkedHashMap<String, String>> items;
        int[] textColors;
        public ShiftTypeAdapter(Context classContext, List<LinkedHashMap<String, String>> data,
                                int res, String[] from, int[] to, int[] _textColors) {
            super(classContext, data, res, from, to);
            textColors = _textColors;
            items = data;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // textColors has one entry per item, so the modulo leaves the position unchanged; for
            // example, item 2 of 5 uses color 2.
            int colorPos = position % textColors.length;
            TextView idType = (TextView) view.findViewById(R.id.charid);
            idType.setTextColor(textColors[colorPos] );
            FrameLayout frameIcon = (FrameLayout) view.findViewById(R.id.frameBg);
            // A bgorcolor of "1" means bg is a drawable resource id in text form; otherwise bg is
            // a color string.
            if(items.get(position).get("bgorcolor").equals("1")) {
                frameIcon.setBackgroundResource(Integer.parseInt(items.get(position).get("bg")));
            } else {
                frameIcon.setBackgroundColor(Color.parseColor(items.get(position).get("bg")));
            }
            return view;
        }
    }
}
