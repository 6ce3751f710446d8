/*
 * Shows holidays in a RecyclerView from ";"-separated strings whose fields include an id, a name
 * and a yyyy-MM-dd date. The constructor copies the given list into allHolidays, while holidays
 * stays the caller's list and is the one rows are bound from; filterHolidays refills holidays from
 * that copy. The date style is read once from stored settings. A row tap opens the editor for that
 * holiday's id, and the delete icon removes the holiday from the database and from both lists.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;
import database.HolidayDao;
import database.SettingsDao;

import com.pack.myshiftwork.Activities.EditHoliday;
import com.pack.myshiftwork.Activities.ManageHolidaysActivity;
import com.pack.myshiftwork.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Settings2;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {

    Context context;
    /**
     * holidays is cleared and refilled in place by filtering. allHolidays keeps every holiday and
     * shrinks only when one is deleted.
     */
    List<String> holidays;
    List<String> allHolidays;
    boolean darkTheme;
    SettingsDao settingsDao;
    CharSequence filterText;
    private SimpleDateFormat dayDateFormat, monthDateFormat;
    /**
     * These fields are static, so each new adapter overwrites them for every instance. A date mode
     * of 1 selects month-first dates, and any other value selects day-first.
     */
    public static int dateFormatMode = 0, timeFormatMode = 0;

    public HolidayAdapter(Context context, List<String> holidays, boolean darkTheme) {
        this.context = context;
        this.holidays = holidays;
        allHolidays = new ArrayList<String>();
        for (int i = 0; i < holidays.size(); i++) {
            allHolidays.add(holidays.get(i));

        }

        this.darkTheme = darkTheme;

        monthDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        dayDateFormat = new SimpleDateFormat("dd MMMM, yyyy");

        settingsDao = new SettingsDao(context);
        settingsDao.openDatabase();
        // Settings row 1 is read, with the database opened just for this read and closed straight
        // after. When no row exists, both modes default to 1.
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        if (settings == null) {
            dateFormatMode = 1;
            timeFormatMode = 1;
        } else {
            dateFormatMode = settings.getDateFormat();
            timeFormatMode = settings.getTimeFormat();

        }
    }

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.row_holiday_manager, null);
        return new HolidayViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int position) {
        // Entries are ";"-separated: id;name;...;yyyy-MM-dd;...
        final String[] holidayStr = AppUtils.splitString(holidays.get(position), ";");
        // A ";" inside a name is stored as the marker "~semicolon~" because ";" separates the
        // fields, and the marker is turned back into ";" before display.
        if (holidayStr[1].contains("~semicolon~")) {
            holidayStr[1] = holidayStr[1].replace("~semicolon~", ";");
            holder.titleText.setText(holidayStr[1]);
        } else {
            holder.titleText.setText(holidayStr[1]);
        }
        String targetDate = holidayStr[3];
        // When the date field is null, a toast reports it and today's date in yyyy-MM-dd form is
        // used instead, so the split below still yields a year, a month and a day.
        if (targetDate == null) {
            AppUtils.showToast(context.getResources().getString(R.string.error_with_date_today_select), context);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date(System.currentTimeMillis());
            targetDate = df.format(d);

        }
        final String[] targetDateStr = AppUtils.splitString(targetDate, "-");
        Calendar targetCal = Calendar.getInstance();
        // Calendar months start at zero, so a month part of "03" becomes 2, which is March. The
        // calendar starts at the current moment, so hour, minute, second and millisecond are all
        // set to pin the time to noon on that day.
        targetCal.set(Calendar.DATE, Integer.parseInt(targetDateStr[2]));
        targetCal.set(Calendar.MONTH, Integer.parseInt(targetDateStr[1]) - 1);
        targetCal.set(Calendar.YEAR, Integer.parseInt(targetDateStr[0]));
        targetCal.set(Calendar.HOUR_OF_DAY, 12);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);
        String dateText;
        // In mode 1 the pattern "MMMM dd, yyyy" puts the month name first, and otherwise "dd MMMM,
        // yyyy" puts the day first.
        if (dateFormatMode == 1) {
            dateText = monthDateFormat.format(targetCal.getTime().getTime());
        } else {
            dateText = dayDateFormat.format(targetCal.getTime().getTime());
        }
        holder.dateText.setText("" + dateText);
        if (darkTheme) {
            holder.bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_header_color));
        } else {
            holder.bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        }

        // Cycle through ten pastel colours
        int value = position % 10;
        // Colours repeat every ten rows: position 13 gives the value 3 and reuses the fourth
        // colour, the same as position 3. Exactly one check matches, because the value is always
        // from 0 to 9.
        if (value == 0) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#FF9999"));
        }
        if (value == 1) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#FFCC99"));
        }
        if (value == 2) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#FFFF99"));
        }
        if (value == 3) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#CCFF99"));
        }
        if (value == 4) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#99FF99"));
        }
        if (value == 5) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#99FFFF"));
        }
        if (value == 6) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#99CCFF"));
        }
        if (value == 7) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#CC99FF"));
        }
        if (value == 8) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#FF99FF"));
        }
        if (value == 9) {
            holder.fillLayout.setBackgroundColor(Color.parseColor("#FF99CC"));
        }

    }

    /**
     * Acts as the click handler for both the whole row and the delete icon, and tells them apart
     * by view id.
     */
    class HolidayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout fillLayout, bottomLayout;
        TextView titleText, dateText;
        ImageView deleteImage;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fillLayout = (LinearLayout) itemView.findViewById(R.id.fillLayout);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            dateText = (TextView) itemView.findViewById(R.id.holidayDateTv);
            titleText = (TextView) itemView.findViewById(R.id.holidayText);
            deleteImage = (ImageView) itemView.findViewById(R.id.holidayDeleteImv);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Any click that does not come from the delete icon opens EditHoliday. It logs an
            // analytics event first and passes field 0 of the entry as the "idHoliday" extra.
            if (v.getId() != R.id.holidayDeleteImv) {
                AppUtils.logFirebaseEvent(context, "HolidayManagerEditHoliday",
                        "HolidayManagerEditHoliday", "HolidayManagerEditHoliday");
                Intent editActivity = new Intent(context, EditHoliday.class);
                final String[] holidayStr = AppUtils.splitString(holidays.get(getAdapterPosition()), ";");
                editActivity.putExtra("idHoliday", holidayStr[0]);
                context.startActivity(editActivity);

            } else {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an item, for example while a
                // removal is being applied, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AppUtils.showToast(context.getResources().getString(R.string.holiday_deleted), context);
                deleteHoliday(position);

            }

        }

    }

    /**
     * Deletes the holiday from the database by the numeric id in field 0, then removes it from
     * both lists and refreshes the rows.
     */
    private void deleteHoliday(int position) {
        HolidayDao hb = new HolidayDao(context);
        hb.open();
        final String[] holidayStr = AppUtils.splitString(holidays.get(position), ";");
        long id = Long.parseLong(holidayStr[0]);
        hb.deleteById(id, true);
        hb.close();
        // allHolidays loses the first entry equal to this string. It is found by value because,
        // after filtering, its index can differ from position. holidays is then cut by index, so
        // the string has to be read before that removal.
        allHolidays.remove(holidays.get(position));
        holidays.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Lowercases the query in the default locale and rebuilds holidays from allHolidays. An empty
     * query restores every entry; otherwise only entries whose name, field 1, contains the query
     * in any letter case are kept.
     */
    public void filterHolidays(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filterText = charText;
        System.out.println("Char text " + filterText);
        System.out.println("Char text before " + holidays.size());
        System.out.println("Char text before " + allHolidays.size());
        holidays.clear();
        System.out.println("Char text after " + holidays.size());
        System.out.println("Char text after " + allHolidays.size());

        if (charText.length() == 0) {
            System.out.print("fi size if null string " + allHolidays.size());
            holidays.addAll(allHolidays);


        } else {
            System.out.print("fi size if string " + allHolidays.size());
            System.out.println("Char text " + filterText + " else");
            for (int i = 0; i < allHolidays.size(); i++) {
                System.out.println("Char text " + filterText + " else loping ");
                String string = allHolidays.get(i);
                String[] holidayString = AppUtils.splitString(string, ";");
                if (holidayString[1].toLowerCase(Locale.getDefault()).contains(charText)) {
                    System.out.println("Char text " + filterText + " else done ");
                    // A match is rebuilt from fields 0 to 4 only, joined with ";" in the same
                    // order that binding reads them.
                    String holiday = "" + holidayString[0] + ";" + holidayString[1] + ";" + holidayString[2] + ";" + holidayString[3] +
                            ";" + holidayString[4];
                    holidays.add(holiday);
                }
            }
        }
        notifyDataSetChanged();
        // The activity's static list is pointed at this same list object, so it sees the filtered
        // entries and any later change made here.
        ManageHolidaysActivity.holidayNames = holidays;
    }
}
