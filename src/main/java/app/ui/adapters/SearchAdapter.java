/*
 * Shows a mixed list of search results in a RecyclerView, where each TaggedValue pairs a label
 * string with a note, a holiday event, a dated shift or a shift type. Every row inflates one
 * layout that holds four cards. Binding shows the card whose label matches, hides the other three,
 * fills the visible card from the wrapped value and attaches a click that opens the matching
 * editor screen. The constructor reads settings row 1 once to choose the date format and stores it
 * in static fields that every instance shares.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.Activities.AddNote;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.CreateEvent;
import com.pack.myshiftwork.Activities.CreateShiftType;
import com.pack.myshiftwork.Activities.EditHoliday;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.Activities.StatsEarnLoseAllHours;
import com.pack.myshiftwork.R;

import database.SettingsDao;
import app.util2.AppUtils;
import model.Event;
import model.Pattern2;
import model.Note;
import model.Settings2;
import model.Shift;
import model.TaggedValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    Context context;
    /**
     * Each entry's label selects the card, and its value must be of the type that label's branch
     * casts to.
     */
    List<TaggedValue> items;
    /**
     * Static, so building any adapter overwrites the value that every instance reads; 1 gives
     * month-first dates and any other value gives day-first dates.
     */
    public static int dateMode;
    /**
     * Both formats are built with the default locale, so month names follow the device language.
     */
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat dayMonthFormat;
    /**
     * Static like dateMode and set from the same settings row, falling back to 1 when no row
     * exists.
     */
    public static int timeFormat;
    /**
     * Chooses the card backgrounds; the shift time colors instead ask
     * BaseAppCompatActivity.isDarkModeActive() on each bind.
     */
    boolean darkMode;
    /**
     * Opened only for the constructor's single settings read and closed straight after it.
     */
    SettingsDao db;

    public SearchAdapter(Context context, List<TaggedValue> items, boolean darkMode) {
        this.context = context;
        this.items = items;
        final String[] monthPattern = new String[]{"MMMM dd, yyyy"};
        final String[] dayPattern = new String[]{"dd MMMM, yyyy"};
        monthDayFormat = new SimpleDateFormat(monthPattern[0]);
        dayMonthFormat = new SimpleDateFormat(dayPattern[0]);
        this.darkMode = darkMode;
        // The database is opened, row 1 is read and the connection is closed before the result is
        // checked, so nothing stays open for the adapter's lifetime.
        db=new SettingsDao(context);
        db.openDatabase();
        Settings2 settings = db.getSettings(1);
        db.close();
        if (settings == null) {
            dateMode = 1;
            timeFormat = 1;
        } else {
            dateMode = settings.getDateFormat();
            timeFormat = settings.getTimeFormat();
        }
    }

    /**
     * Counts every tagged value whatever its label, so an entry with an unknown label binds to a
     * row with all four cards hidden.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs four independent label checks in turn, and because the labels differ at most one card
     * ends up visible. Each else branch hides its card so that a recycled holder never keeps a
     * card from the item it showed before. Click listeners are replaced on every bind and capture
     * this position's value.
     */
    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Labels are compared case-sensitively with equals, so getLabel() must not return null.
        if (items.get(position).getLabel().equals("Note")) {
            holder.notesCard.setVisibility(View.VISIBLE);
            if (darkMode)
                holder.notesCard.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color)); else
                holder.notesCard.setBackgroundColor(context.getResources().getColor(R.color.White));
            // The cast only holds because the "Note" label is paired with a Note; a
            // mismatched pair throws ClassCastException here.
            final Note note = (Note) items.get(position).getValue();
            // Opens AddNote with the note's row id under idNote and its raw date string under
            // date.
            holder.notesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context, "SearchALLEditNote", "SearchALLEditNote", "SearchALLEditNote");
                    Intent i = new Intent(context, AddNote.class);
                    i.putExtra("idNote", note.getRowId());
                    i.putExtra("date", note.getDate());
                    context.startActivity(i);
                }
            });
            // Stored text uses the ~semicolon~ token in place of ';', so the token is swapped back
            // before display.
            if (note.getNotes().contains("~semicolon~")) {
                String text = note.getNotes().replace("~semicolon~", ";");
                holder.notesText.setText(text);
            } else
                holder.notesText.setText(note.getNotes());

            // getEndTime() carries a packed color int as decimal text. Null, empty or "0" restores
            // the default colors captured by the holder, so a recycled row drops a previous note's
            // color. Text that is not an int makes parseInt throw NumberFormatException.
            if (note.getEndTime() != null && !note.getEndTime().equals("") && !note.getEndTime().equals("0")) {
                holder.notesText.setTextColor(Integer.parseInt(note.getEndTime()));
            } else {
                holder.notesText.setTextColor(holder.notesTextDefaultColors);
            }

            // Dates are stored as year-month-day text split on '-', which puts year, month and day
            // in slots 0, 1 and 2. A null date shows an error toast and falls back to today's date
            // written in the same shape.
            final String tDate = note.getDate();
            String string = tDate;
            String[] date;

            if (tDate == null) {
                AppUtils.showToast(context.getResources().getString(R.string.error_with_date_today_select), context);
                SimpleDateFormat sdf;
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                long millis = System.currentTimeMillis();
                string = sdf.format(new Date(millis));
                date = AppUtils.splitString(string, "-");
            } else {
                date = AppUtils.splitString(tDate, "-");
            }
            // The Calendar starts at the current instant, so each field is overwritten.
            // Subtracting one turns the stored 1-based month into Calendar's 0-based index, so
            // month 7 becomes 6. The clock is pinned to noon with zero seconds and milliseconds.
            final Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
            newCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            newCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
            newCalendar.set(Calendar.HOUR_OF_DAY, 12);
            newCalendar.set(Calendar.MINUTE, 0);
            newCalendar.set(Calendar.SECOND, 0);
            newCalendar.set(Calendar.MILLISECOND, 0);
            // dateMode 1 picks month-first output and anything else picks day-first; format
            // receives the epoch milliseconds, which DateFormat accepts as a Number.
            final String formattedDate = (dateMode == 1 ? monthDayFormat : dayMonthFormat).format(newCalendar.getTime().getTime());

            holder.notesDateTv.setText(formattedDate);

            if (darkMode) {
                holder.notesBottomLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color));
            } else {
                holder.notesBottomLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
            }
            // A shift id of 1 tints favIcon in the accent color, and any other value greys it.
            if (note.getShiftId() == 1)
                holder.favIcon.setColorFilter(ContextCompat.getColor(context, R.color.fancy_color_three));
            else
                holder.favIcon.setColorFilter(ContextCompat.getColor(context, R.color.LightGrey));


            // getStartTime() carries the fill color the same way getEndTime() carries the text
            // color. The fallback builds a fresh drawable from the captured constant state, so
            // rows never share one drawable instance.
            if (note.getStartTime() != null && !note.getStartTime().equals("") && !note.getStartTime().equals("0")) {
                holder.notesFillLayout.setBackgroundColor(Integer.parseInt(note.getStartTime()));
            } else {
                holder.notesFillLayout.setBackground(holder.notesFillDefaultBackground == null ? null : holder.notesFillDefaultBackground.newDrawable());
            }

            // getCategory() must be non-null. A name that is null, empty or "0" hides the label
            // icon and name, and any other name shows both again because the holder may be
            // recycled.
            if (note.getCategory().getName() == null || note.getCategory().getName().equals("") || note.getCategory().getName().equals("0")) {
                holder.labelIcon.setVisibility(View.GONE);
                holder.labelName.setVisibility(View.GONE);
            } else {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.labelName.setVisibility(View.VISIBLE);
                holder.labelName.setText(note.getCategory().getName());
            }


        } else {
            holder.notesCard.setVisibility(View.GONE);
        }


        if (items.get(position).getLabel().equals("Holiday")) {
            holder.holidayCard.setVisibility(View.VISIBLE);
            // As with every card, dark mode picks the dark header color and light mode picks
            // white.
            if (darkMode)
                holder.holidayCard.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color)); else
                holder.holidayCard.setBackgroundColor(context.getResources().getColor(R.color.White));
            // The Holiday label must wrap an Event, or this cast throws ClassCastException.
            final Event holiday = (Event) items.get(position).getValue();
            holder.holidayCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context, "SearchAllEditHoliday", "SearchAllEditHoliday", "SearchAllEditHoliday");
                    Intent i = new Intent(context, EditHoliday.class);
                    // The holiday id is sent as a String under idHoliday.
                    i.putExtra("idHoliday", "" + holiday.getRowId());
                    context.startActivity(i);
                }
            });

            if (holiday.getName().contains("~semicolon~")) {
                String text = holiday.getName().replace("~semicolon~", ";");
                holder.holidayText.setText(text);
            } else
                holder.holidayText.setText(holiday.getName());


            // Parses and formats the date exactly as the note card does, including the toast and
            // the fall back to today's date when the date is null.
            final String tDate = holiday.getDate();
            {
                String[] date;

                if (tDate == null) {
                    AppUtils.showToast(context.getResources().getString(R.string.error_with_date_today_select), context);
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long millis = System.currentTimeMillis();
                    String string = sdf.format(new Date(millis));
                    date = AppUtils.splitString(string, "-");
                } else {
                    date = AppUtils.splitString(tDate, "-");
                }
                final Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                newCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                newCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
                newCalendar.set(Calendar.HOUR_OF_DAY, 12);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
                // Makes the same choice as the note card's ternary: case 1 gives month-first
                // output and every other mode gives day-first.
                switch (dateMode) {

                    case 1: {
                        holder.holidayDate.setText(monthDayFormat.format(newCalendar.getTime().getTime()));
                        break;
                    }
                    default: {
                        holder.holidayDate.setText(dayMonthFormat.format(newCalendar.getTime().getTime()));
                        break;
                    }

                }
            }
            // The stripe color cycles through ten fixed colors by list position, not by holiday,
            // so a holiday's color changes when its position changes. Position 23 gives 23 % 10 =
            // 3 and the color #CCFF99.
            if (position % 10 == 0)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#FF9999"));
            if (position % 10 == 1)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#FFCC99"));
            if (position % 10 == 2)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#FFFF99"));
            if (position % 10 == 3)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#CCFF99"));
            if (position % 10 == 4)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#99FF99"));
            if (position % 10 == 5)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#99FFFF"));
            if (position % 10 == 6)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#99CCFF"));
            if (position % 10 == 7)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#CC99FF"));
            if (position % 10 == 8)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#FF99FF"));
            if (position % 10 == 9)
                holder.holidayFill.setBackgroundColor(Color.parseColor("#FF99CC"));

        } else {
            holder.holidayCard.setVisibility(View.GONE);
        }

        if (items.get(position).getLabel().equals("ShiftDate")) {
            holder.shiftCard.setVisibility(View.VISIBLE);
            if (darkMode)
                holder.shiftCard.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color)); else
                holder.shiftCard.setBackgroundColor(context.getResources().getColor(R.color.White));
            // The ShiftDate label must wrap a Shift, or this cast throws ClassCastException.
            final Shift shift = (Shift) items.get(position).getValue();
            holder.shiftCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context, "SearchAllEditevent", "SearchAllEditevent", "SearchAllEditevent");
                    // The intent is built from MyShiftWork.appContext but started from the adapter's
                    // context.
                    Intent i = new Intent(MyShiftWork.appContext, CreateEvent.class);
                    // CreateEvent receives the shift's raw date string under date and its row id
                    // under idShift.
                    i.putExtra("date", shift.getDate());
                    i.putExtra("idShift", shift.getRowId());
                    context.startActivity(i);

                }
            });

            // Date handling matches the other cards; date starts as null, but both branches assign
            // it before it is parsed.
            final String tDate = shift.getDate();
            {
                String[] date = null;

                if (tDate == null) {
                    AppUtils.showToast(context.getResources().getString(R.string.error_with_date_today_select), context);
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long millis = System.currentTimeMillis();
                    String string = sdf.format(new Date(millis));
                    date = AppUtils.splitString(string, "-");
                } else {
                    date = AppUtils.splitString(tDate, "-");
                }
                final Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                newCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                newCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
                newCalendar.set(Calendar.HOUR_OF_DAY, 12);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
                switch (dateMode) {
                    case 1: {
                        holder.shiftDate.setText(monthDayFormat.format(newCalendar.getTime().getTime()));
                        break;
                    }
                    default: {
                        holder.shiftDate.setText(dayMonthFormat.format(newCalendar.getTime().getTime()));
                        break;
                    }
                }
            }
            // The shift stores its icon drawable name in getDepartment(), its background spec in
            // getColorCode() and the letter's text color int in getRotation(). getIdentifier
            // returns 0 when the app package has no drawable with the given name.
            String icon_drawable_name = shift.getDepartment();
            String bgcolorShift = shift.getColorCode();
            int colorChar = shift.getRotation();
            int id = context.getResources().getIdentifier(bgcolorShift, "drawable", "com.pack.myshiftwork");
            int iconId = context.getResources().getIdentifier(icon_drawable_name, "drawable", "com.pack.myshiftwork");
            int sizeImage = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            // A snake_case value is treated as a drawable name and applied by resource id, and
            // anything else goes to Color.parseColor, for example "#FF9999". A parse failure is
            // caught and only printed, which leaves whatever background the recycled view already
            // had.
            try {
                boolean isSnakeCase = AppUtils.isSnakeCaseName(bgcolorShift);
                if (isSnakeCase) {
                    holder.shiftBackground.setBackgroundResource(id);
                } else {
                    holder.shiftBackground.setBackgroundColor(Color.parseColor(bgcolorShift));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.shiftChar.setTextColor(colorChar);
            // The short label comes from getLocation(); a null location leaves the label empty
            // rather than keeping a recycled row's text.
            String character = "";
            if (shift.getLocation() != null) {
                character = shift.getLocation();
                if (character.contains("~semicolon~"))
                    character = character.replace("~semicolon~", ";");
            }
            holder.shiftChar.setText(character);
            // getName() must be non-null here, unlike getLocation() above.
            if (shift.getName().contains("~semicolon~"))
                holder.shiftTitle.setText(shift.getName().replace("~semicolon~", ";"));
            else
                holder.shiftTitle.setText(shift.getName());
            // Zero regular hours marks an all-day shift and shows the all_day string. Otherwise
            // the start and end times go through MyShiftWork.formatTime with the static
            // StatsEarnLoseAllHours.is24Hour flag, giving " (start to end) " with the localized
            // word for "to" between them.
            String timeShift = "";
            if (shift.getRegularHours() == 0)
                timeShift = context.getResources().getString(R.string.all_day);
            else
                timeShift = " (" + MyShiftWork.formatTime(shift.getStartTime(), StatsEarnLoseAllHours.is24Hour) + " " + context.getResources().getString(R.string.to) + " " + MyShiftWork.formatTime(shift.getEndTime(), StatsEarnLoseAllHours.is24Hour) + ") ";

            // The time color follows the activity-wide dark mode check at bind time, not the
            // darkMode flag passed to the constructor.
            if (BaseAppCompatActivity.isDarkModeActive())
                holder.shiftTime.setTextColor(context.getResources().getColor(R.color.dark_mode_text_description));
            else
                holder.shiftTime.setTextColor(Color.DKGRAY);
            holder.shiftTime.setText(timeShift);
            holder.shiftIcon.setImageResource(iconId);
        } else {
            holder.shiftCard.setVisibility(View.GONE);
        }




        if(items.get(position).getLabel().equals("ShiftType")){
            holder.managerShiftCard.setVisibility(View.VISIBLE);
            if (darkMode)
                holder.managerShiftCard.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color)); else
                holder.managerShiftCard.setBackgroundColor(context.getResources().getColor(R.color.White));
            // The ShiftType label must wrap a Pattern2, or this cast throws ClassCastException.
            final Pattern2 shiftType = (Pattern2) items.get(position).getValue();
            holder.managerShiftCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context , "SearchAllEditshifttype",
                            "SearchAllEditshifttype", "SearchAllEditshifttype");
                    Intent i = new Intent(context, CreateShiftType.class);
                    // CreateShiftType gets the type's row id as a String under idType.
                    i.putExtra("idType", "" + shiftType.getRowId());
                    context.startActivity(i);
                }
            });
            // Pattern2 maps onto the card the way Shift does above: getComments() names the icon
            // drawable, getSubtitle() holds the background drawable name or color string, and
            // getSortOrder() is the letter's color int.
            String icon_drawable_name= shiftType.getComments();
            String bgcolorShift = shiftType.getSubtitle();
            int colorChar = shiftType.getSortOrder();
            int id = context.getResources().getIdentifier(bgcolorShift, "drawable", "com.pack.myshiftwork");
            int iconId = context.getResources().getIdentifier(icon_drawable_name, "drawable", "com.pack.myshiftwork");
            int sizeImage = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());

            // Makes the same drawable-or-color choice as the shift card, and failures are printed
            // and swallowed.
            try {
                boolean isSnakeCase = AppUtils.isSnakeCaseName(bgcolorShift);
                if (isSnakeCase) {
                    holder.managerShiftBackground.setBackgroundResource(id);
                } else {
                    holder.managerShiftBackground.setBackgroundColor(Color.parseColor(bgcolorShift));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.managerShiftChar.setTextColor(colorChar);
            // The nested if has no braces, so the else binds to the inner contains check and a
            // null description leaves character empty.
            String character = "";
            if (shiftType.getDescription() != null)
                if (shiftType.getDescription().contains("~semicolon~"))
                    character = shiftType.getDescription().replace("~semicolon~", ";");
                else
                    character = shiftType.getDescription();
            holder.managerShiftChar.setText(character);
            // getName() must be non-null for the ~semicolon~ check.
            if (shiftType.getName().contains("~semicolon~"))
                holder.managerShiftTitle.setText(shiftType.getName().replace("~semicolon~", ";"));
            else
                holder.managerShiftTitle.setText(shiftType.getName());
            String timeShift = "";

            // A getLength() of zero marks an all-day type; otherwise the times are formatted
            // exactly as for dated shifts.
            if (shiftType.getLength() == 0)
                timeShift = context.getResources().getString(R.string.all_day);
            else
                timeShift = " (" + MyShiftWork.formatTime(shiftType.getStartTime(), StatsEarnLoseAllHours.is24Hour) + " " + context.getResources().getString(R.string.to) + " " + MyShiftWork.formatTime(shiftType.getEndTime(), StatsEarnLoseAllHours.is24Hour) + ") ";

            if (BaseAppCompatActivity.isDarkModeActive())
                holder.managerShiftTime.setTextColor(context.getResources().getColor(R.color.dark_mode_text_description));
            else
                holder.managerShiftTime.setTextColor(Color.DKGRAY);
            holder.managerShiftTime.setText(timeShift);
            holder.managerShiftIcon.setImageResource(iconId);

        }else{
            holder.managerShiftCard.setVisibility(View.GONE);
        }


    }

    /**
     * Inflates the single row layout for every position because the adapter reports only one view
     * type. attachToRoot is false because RecyclerView adds the view itself, while the parent
     * still supplies the layout params.
     */
    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_search_model, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        return holder;
    }

    /**
     * Looks up every view of all four cards once per inflated row, so binding only toggles
     * visibility and fills in values.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {

        CardView notesCard;
        ImageView labelIcon;
        ImageView favIcon;
        TextView notesText, labelName, notesDateTv;
        LinearLayout notesBottomLayout;
        LinearLayout labelLayout;
        LinearLayout notesFillLayout;
        CardView shiftCard;
        FrameLayout shiftBackground;
        ImageView shiftIcon;
        TextView shiftChar, shiftTitle, shiftTime, shiftDate;
        CardView holidayCard;
        TextView holidayText, holidayDate;
        LinearLayout holidayFill;
        CardView managerShiftCard;
        FrameLayout managerShiftBackground;
        ImageView managerShiftIcon;
        TextView managerShiftChar, managerShiftTitle, managerShiftTime;
        /**
         * Hold the note views' look straight after inflation, before any bind changes it, and
         * onBindViewHolder restores them when a note has no stored color.
         */
        ColorStateList notesTextDefaultColors;
        Drawable.ConstantState notesFillDefaultBackground;

        public SearchViewHolder(View itemView) {
            super(itemView);
            notesCard = (CardView) itemView.findViewById(R.id.searchNotesLayout);
            notesBottomLayout = (LinearLayout) itemView.findViewById(R.id.notesbottomLayout);
            notesFillLayout = (LinearLayout) itemView.findViewById(R.id.notesfillLayout);
            // A fill layout with no background gives null here, and binding then sets a null
            // background.
            Drawable fillBackground = notesFillLayout.getBackground();
            notesFillDefaultBackground = fillBackground == null ? null : fillBackground.getConstantState();
            labelIcon = (ImageView) itemView.findViewById(R.id.labelImv);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.labelLayoutOnNote);
            notesText = (TextView) itemView.findViewById(R.id.notesText);
            notesTextDefaultColors = notesText.getTextColors();
            labelName = (TextView) itemView.findViewById(R.id.labelName);
            favIcon = (ImageView) itemView.findViewById(R.id.markNoteFavImv);
            notesDateTv = (TextView) itemView.findViewById(R.id.notesDateTv);
            shiftCard = (CardView) itemView.findViewById(R.id.shiftAppliedLayout);
            shiftBackground = (FrameLayout) itemView.findViewById(R.id.shiftBackgroundFrame);
            shiftIcon = (ImageView) itemView.findViewById(R.id.shiftIconImv);
            shiftChar = (TextView) itemView.findViewById(R.id.shiftCharTv);
            shiftTitle = (TextView) itemView.findViewById(R.id.shiftTitleTv);
            shiftTime = (TextView) itemView.findViewById(R.id.shiftTimeTv);
            shiftDate = (TextView) itemView.findViewById(R.id.shiftDateTv);
            holidayCard = (CardView) itemView.findViewById(R.id.searchHolidayLayout);
            holidayText = (TextView) itemView.findViewById(R.id.holidayText);
            holidayDate = (TextView) itemView.findViewById(R.id.holidayDateTv);
            holidayFill = (LinearLayout) itemView.findViewById(R.id.holidayfillLayout);
            managerShiftCard = (CardView) itemView.findViewById(R.id.shiftinManagerLayout);
            managerShiftBackground = (FrameLayout) itemView.findViewById(R.id.shiftManagerBackgroundFrame);
            managerShiftIcon = (ImageView) itemView.findViewById(R.id.shiftManagerIconImv);
            managerShiftChar = (TextView) itemView.findViewById(R.id.shiftManagerCharTv);
            managerShiftTitle = (TextView) itemView.findViewById(R.id.shiftManagerTitleTv);
            managerShiftTime = (TextView) itemView.findViewById(R.id.shiftManagerTimeTv);
        }

    }
}
