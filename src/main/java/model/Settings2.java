/*
 * Settings record with int codes for start of week, time format, date format, default pattern,
 * currency symbol, week numbers, sync and the pay-day flag and period. Strings hold the pay day,
 * the shift order and the default email. The on/off options are ints, not booleans. The class does
 * not extend BaseModel and keeps its own int rowId.
 */
package model;

public class Settings2 {
    private int rowId;
    /**
     * setPayDay is the pay-day enabled flag. It is reached through getPayDayEnabled and
     * setPayDayEnabled, while the method named setPayDay writes the payDay string instead.
     */
    private int dateFormat, setPayDay, payDayPeriod, currencySymbol, defaultPattern, timeFormat, showWeekNumbers, sync, startOfWeek;
    private String payDay, shiftOrder, defaultEmail;

    public Settings2()  {
    }

    /**
     * Takes twelve arguments in an order unlike the field order. Nine are ints, so adjacent ones
     * such as timeFormat and dateFormat can be swapped and still compile. rowId stays 0.
     */
    public Settings2(String defaultEmail, int startOfWeek, int timeFormat, int dateFormat,
                     int defaultPattern, int setPayDay, String payDay, int payDayPeriod, int sync,
                     int currencySymbol, int showWeekNumbers, String shiftOrder) {
        this.defaultEmail = defaultEmail;
        this.startOfWeek = startOfWeek;
        this.timeFormat = timeFormat;
        this.dateFormat = dateFormat;
        this.defaultPattern = defaultPattern;
        this.setPayDay = setPayDay;
        this.payDay = payDay;
        this.payDayPeriod = payDayPeriod;
        this.sync = sync;
        this.currencySymbol = currencySymbol;
        this.showWeekNumbers = showWeekNumbers;
        this.shiftOrder = shiftOrder;
    }

    public int getCurrencySymbol() {
        return currencySymbol;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public int getDefaultPattern() {
        return defaultPattern;
    }

    public String getPayDay() {
        return payDay;
    }

    public int getPayDayPeriod() {
        return payDayPeriod;
    }

    /**
     * Returns the int flag stored in the field named setPayDay.
     */
    public int getPayDayEnabled() {
        return setPayDay;
    }

    public String getShiftOrder() {
        return shiftOrder;
    }

    public int getShowWeekNumbers() {
        return showWeekNumbers;
    }

    public int getStartOfWeek() {
        return startOfWeek;
    }

    public int getSync() {
        return sync;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setCurrencySymbol(int currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public void setDefaultPattern(int defaultPattern) {
        this.defaultPattern = defaultPattern;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Writes the payDay string, not the enabled flag.
     */
    public void setPayDay(String payDay) {
        this.payDay = payDay;
    }

    public void setPayDayPeriod(int payDayPeriod) {
        this.payDayPeriod = payDayPeriod;
    }

    /**
     * Stores the flag in the field named setPayDay.
     */
    public void setPayDayEnabled(int setPayDay) {
        this.setPayDay = setPayDay;
    }

    public void setShiftOrder(String shiftOrder) {
        this.shiftOrder = shiftOrder;
    }

    public void setShowWeekNumbers(int showWeekNumbers) {
        this.showWeekNumbers = showWeekNumbers;
    }

    public void setStartOfWeek(int startOfWeek) {
        this.startOfWeek = startOfWeek;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public String toString() {
        // Shows the pay-day flag under the label SetPayDay and rowId under _id.
        return "_id : " + rowId + "\nDefaultEmail : " + defaultEmail
                + "\nStartOfWeek : " + startOfWeek + "\nTimeFormat : "
                + timeFormat + "\nDateFormat : " + dateFormat
                + "\nDefaultPattern : " + defaultPattern + "\nSetPayDay : " + setPayDay
                + "\nPayDay : " + payDay + "\nPayDayPeriod : " + payDayPeriod
                + "\nSync : " + sync + "\nCurrencySymbol: " + currencySymbol
                + "\nShowWeekNumbers: " + showWeekNumbers + "\nShiftOrder:" + shiftOrder;
    }
}
