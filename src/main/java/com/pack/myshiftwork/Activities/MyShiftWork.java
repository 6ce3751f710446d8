package com.pack.myshiftwork.Activities;
// SCRATCH stand-in for probing only
public class MyShiftWork extends BaseAppCompatActivity {
    public static int selectedPosition = 1;
    public static int viewMode = 1;
    public static int loads, builds, months;
    public static void loadShifts() { loads++; }
    public static void buildCalendar(int p) { builds++; }
    public static void showMonth(int p) { months++; }
}
