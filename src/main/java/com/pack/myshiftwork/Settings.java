/*
 * Holds one set of user preferences as a plain value object: two strings (defaultEmail and
 * payDay), nine int settings and an int id. Callers fill everything at once through the
 * eleven-argument constructor, or start from the empty constructor and use the setters. Either way
 * the id is set separately with setId. No method checks, converts or limits a value, so any int or
 * null string passes straight through. toString renders all twelve fields, one per line, for
 * logging.
 */
package com.pack.myshiftwork;

public class Settings {

    /**
     * Neither constructor assigns _id, so it is 0 until setId is called; a default of 0 cannot be
     * told apart from an id that really is 0.
     */
    private int _id;
    private String defaultEmail;
    private int startOfWeek;
    private int timeFormat;
    private int dateFormat;
    private int defaultPattern;
    /**
     * This int sits beside the String payDay, which is why its accessors are getSetPayDay and
     * setSetPayDay, leaving setPayDay for the String field.
     */
    private int setPayDay;
    private String payDay;
    private int payDayPeriod;
    private int sync;
    private int currencySymbol;
    private int showWeekNumbers;



    //empty constructor
    public Settings(){

    }

    // constructor
    public Settings(String defaultEmail,
                    int startOfWeek, int timeFormat, int dateFormat, int defaultPattern,
                    int setPayDay,  String payDay, int payDayPeriod, int sync, int currencySymbol,
                    int showWeekNumbers){
        // With no superclass named, super() only runs the Object constructor. The id is not among
        // the arguments, so after this constructor it still holds 0.
        super();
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

    }

    // getting ID
    public int getId(){
        return this._id;
    }

    // setting id
    public void setId(int id){
        // Call this after either constructor if the object must carry an id, because neither of
        // them sets one.
        this._id = id;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public int getStartOfWeek() {
        return startOfWeek;
    }

    public void setStartOfWeek(int startOfWeek) {
        this.startOfWeek = startOfWeek;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getDefaultPattern() {
        return defaultPattern;
    }

    public void setDefaultPattern(int defaultPattern) {
        this.defaultPattern = defaultPattern;
    }

    public int getSetPayDay() {
        return setPayDay;
    }

    public void setSetPayDay(int setPayDay) {
        this.setPayDay = setPayDay;
    }

    public String getPayDay() {
        return payDay;
    }

    public void setPayDay(String payDay) {
        this.payDay = payDay;
    }

    public int getPayDayPeriod() {
        return payDayPeriod;
    }

    public void setPayDayPeriod(int payDayPeriod) {
        this.payDayPeriod = payDayPeriod;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(int currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getShowWeekNumbers() {
        return showWeekNumbers;
    }

    public void setShowWeekNumbers(int showWeekNumbers) {
        this.showWeekNumbers = showWeekNumbers;
    }

    //toString()

    public String toString(){
        // Each field becomes a "Label : value" line joined by \n. A null string prints as the text
        // null, and the last two labels have no space before the colon, so code that parses this
        // output must allow for both forms.
        String log = "_id : "+this._id+ "\nDefaultEmail : "+ this.defaultEmail +
                "\nStartOfWeek : "+this.startOfWeek+ "\nTimeFormat : "+this.timeFormat+
                "\nDateFormat : "+this.dateFormat+ "\nDefaultPattern : "+this.defaultPattern +
                "\nSetPayDay : "+this.setPayDay+ "\nPayDay : "+this.payDay+
                "\nPayDayPeriod : "+this.payDayPeriod+ "\nSync : "+this.sync+
                "\nCurrencySymbol: "+this.currencySymbol+"\nShowWeekNumbers: "+this.showWeekNumbers;
        return log;

    }

}
