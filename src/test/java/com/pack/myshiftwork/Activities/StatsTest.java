/*
 * Drives the statistics screens the way a user does. Events are added through each day's
 * long-press form, a screen is opened from the statistics picker, nested tabs are started, and
 * amounts are typed into them. Each test then reads the shown totals, with the expected numbers
 * worked out in the comments.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static com.pack.myshiftwork.Activities.StatsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.ads.AppPreferences;

/**
 * The statistics screens from the main calendar's statistics picker, over events a user added to the
 * calendar's days. Ids of the default categories: 5 Overtime (summary), 6 Sick leave (earned/lost),
 * 9 Trade working them (trades), 14 Comp time (individual).
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Five shifts of two categories this month, two of them trades with a name. A free user adds no
     * more than four events: the test plays a subscriber.
     */
    private static MyShiftWork fiveShifts() throws Exception {
        // Each test starts from a new install, so the events added here are the only events of
        // their categories.
        MyShiftWork main = firstStart();
        AppPreferences.getInstance(app()).setSubscribed(true);
        event(main, day(0, 1), "Extra", 5, "2.5", false, "");
        event(main, day(0, 2), "Extra", 5, "4", false, "");
        event(main, day(0, 3), "Extra", 5, "1", true, "");
        event(main, day(0, 1), "Swap", 9, "4", false, "Alex");
        event(main, day(0, 2), "Swap", 9, "2", true, "Sam");
        return main;
    }

    @Test
    public void summaryTotalsTheCategorysShiftsOfTheChosenMonth() throws Exception {
        // Category 5 holds only the three overtime events, so the trade events added under
        // category 9 do not appear here.
        StatsSummaries summary = stats(fiveShifts(), 5, StatsSummaries.class);
        // 2.5 + 4 - 1, the trades left out
        assertEquals("Total: 5.5 hrs", text(summary, R.id.txtTotal));
        // There is one "Day: " line for each overtime event, which makes 3.
        assertEquals(3, texts(summary.findViewById(R.id.lineMain)).stream().filter(t -> t.startsWith("Day: ")).count());

        Spinner months = summary.findViewById(R.id.monthSpinner);
        // Position MONTH + 1 must stand for the current month, because the 5.5 total stays the
        // same. In March, for example, MONTH is 2 and position 3 is chosen.
        months.setSelection(Calendar.getInstance().get(Calendar.MONTH) + 1);
        idle();
        assertEquals("Total: 5.5 hrs", text(summary, R.id.txtTotal));
        // Position 1 picks a month with no events. In January that position would be the current
        // month itself, so position 2 is used instead.
        months.setSelection(Calendar.getInstance().get(Calendar.MONTH) == 0 ? 2 : 1);
        idle();
        assertEquals(summary.getString(R.string.total_0hrs), text(summary, R.id.txtTotal));
    }

    @Test
    public void tradesListsEachNameWithItsHoursAndOpensItsShifts() throws Exception {
        StatsTrades trades = stats(fiveShifts(), 9, StatsTrades.class);
        // Alex gained 4 hours and Sam lost 2, so Sam's hours show as negative.
        assertEquals(Arrays.asList("Alex", "4.0 hours", "Sam", "-2.0 hours"), texts(trades.findViewById(R.id.lineMain)));

        // the first name's row (rows and dividers alternate in the list)
        ScrollView list = find(trades.findViewById(R.id.lineMain), null, ScrollView.class);
        // The first child of the list's content group is Alex's row, and tapping it opens that
        // name's trade summary.
        click(((ViewGroup) list.getChildAt(0)).getChildAt(0));
        StatsTradeSummary alex = next(StatsTradeSummary.class);
        List<String> card = texts(alex.findViewById(R.id.lineMain));
        // The card holds four texts. The first is the category title, and the third carries Alex's
        // 4 hours.
        assertEquals(4, card.size());
        assertEquals(alex.getString(R.string.trade_working_them), card.get(0));
        assertTrue(card.get(2), card.get(2).endsWith("(4.0h)"));
    }

    @Test
    public void earnedLostTotalsFromTheEnteredStartValuesTodayAndAllTime() throws Exception {
        MyShiftWork main = firstStart();
        event(main, day(0, 1), "Flu", 6, "8", true, "");
        click(main.findViewById(R.id.nextMonth));
        // The next month's cell exists only once the calendar has redrawn, so the test waits for
        // that cell before its long press.
        waitFor(() -> find(main.getWindow().getDecorView(), day(1, 3), MyShiftWork.DayCell.class) != null);
        event(main, day(1, 3), "Flu", 6, "8", true, "");
        // Only the first loss falls on or before today; the loss on the 3rd of next month is still
        // in the future.
        StatsEarnLose tabs = stats(main, 6, StatsEarnLose.class);

        Activity untilToday = tab(tabs, R.string.until_today);
        Activity hours = tab((ActivityGroup) untilToday, R.string.times_in_hours);
        assertEquals("-8.00", text(hours, R.id.editUsed));
        type(hours, R.id.editCarried, "48");
        type(hours, R.id.editEarningPeriod, "8");
        // weekly from today: no week has passed yet
        assertEquals("40.00", text(hours, R.id.editTotal));
        click(hours.findViewById(R.id.buttonStartEarning));
        Calendar start = Calendar.getInstance();
        // Going back 24 days gives three whole weeks, which is 21 days plus 3 more, so the 8-hour
        // earning period is added three times.
        start.add(Calendar.DATE, -24);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // three whole weeks since the start: -8 + 48 + 3 * 8
        assertEquals("64.00", text(hours, R.id.editTotal));

        // The days tab divides each hour amount by 24 and shows two decimal places. For example,
        // 64 / 24 = 2.666 is shown as 2.67.
        Activity days = tab((ActivityGroup) untilToday, R.string.times_in_days);
        // in days: -8/24 + 48/24 + 3 * 8/24
        assertEquals("-0.33|2.00|2.67", text(days, R.id.editUsed) + "|" + text(days, R.id.editCarried) + "|"
                + text(days, R.id.editTotal));
        // The all-scheduled tab also counts next month's loss, so -16 + 48 + 24 = 56 hours, and 56
        // / 24 = 2.33 days.
        Activity all = tab(tabs, R.string.all_scheduled);
        // all scheduled in days: -16/24 + 48/24 + 3 * 8/24
        assertEquals("2.33", text(tab((ActivityGroup) all, R.string.times_in_days), R.id.editTotal));
        Activity allHours = tab((ActivityGroup) all, R.string.times_in_hours);
        // both shifts: -16 + 48 + 24, the stored values untouched by the days tabs' rounded display
        assertEquals("-16.00|56.00", text(allHours, R.id.editUsed) + "|" + text(allHours, R.id.editTotal));

        // the first tab still answers its own fields
        type(hours, R.id.editCarried, "24");
        // -8 + 24 + 3 * 8 = 40.
        assertEquals("40.00", text(hours, R.id.editTotal));
    }

    @Test
    public void aLoneDecimalPointTypedIntoAnAmountLeavesTheTotal() throws Exception {
        StatsEarnLose tabs = stats(firstStart(), 6, StatsEarnLose.class);
        Activity hours = tab((ActivityGroup) tab(tabs, R.string.until_today), R.string.times_in_hours);
        // A new install has no sick-leave events, so the total is the carried amount alone. The
        // lone "." that follows must leave that 4.00 in place.
        type(hours, R.id.editCarried, "4");
        type(hours, R.id.editCarried, ".");
        assertEquals("4.00", text(hours, R.id.editTotal));
    }

    @Test
    public void individualSumsEarnedAndUsedInHoursAndDaysFromTheStartValue() throws Exception {
        MyShiftWork main = firstStart();
        // 3 hours are earned on the 1st and 1.5 hours are used on the 2nd.
        event(main, day(0, 1), "Comp", 14, "3", false, "");
        event(main, day(0, 2), "Comp", 14, "1.5", true, "");
        StatsIndividual tabs = stats(main, 14, StatsIndividual.class);
        Activity hours = tab(tabs, R.string.times_in_hours);
        assertEquals("3.00|-1.50|1.50", text(hours, R.id.editEarned) + "|" + text(hours, R.id.editUsed) + "|"
                + text(hours, R.id.editTotal));
        // the start value typed as 1, then mended to 2: it counts once, as it now stands
        type(hours, R.id.editStart, "1");
        type(hours, R.id.editStart, "2");
        // The start value of 2 is added to each field: 3 + 2 = 5, -1.5 + 2 = 0.5 and 1.5 + 2 =
        // 3.5.
        assertEquals("5.00|0.50|3.50", text(hours, R.id.editEarned) + "|" + text(hours, R.id.editUsed) + "|"
                + text(hours, R.id.editTotal));
        Activity days = tab(tabs, R.string.times_in_days);
        // 3/24 + 2/24, -1.5/24 + 2/24, 1.5/24 + 2/24
        assertEquals("0.21|0.02|0.15", text(days, R.id.editEarned) + "|" + text(days, R.id.editUsed) + "|"
                + text(days, R.id.editTotal));
    }
}
