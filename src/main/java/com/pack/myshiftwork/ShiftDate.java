/*
 * Describes one shift placed on one date: the date string, shift type and pattern ids, start and
 * end time strings, length and gain numbers, a reminder int, comments and a trade name. It also
 * carries the display fields charid, iconname, bgname, name and charcolor, which ShiftType
 * declares as well. The class extends FlagObject and adds getters and setters that store values
 * unchecked. The sixteen-argument constructor fills every field except the id, which only setId
 * assigns. toString prints a subset of the fields.
 */
package com.pack.myshiftwork;

public class ShiftDate extends FlagObject {

	//private variables
    private long _id;
    /**
     * date, start_time and end_time are plain strings; nothing in this class parses them or checks
     * that the end comes after the start.
     */
    private String date;
    private int shiftType;
    private String comments;
    /**
     * patternId is a long here, while ShiftType and ShiftRotation keep their pattern ids as int,
     * so copying one across needs a cast in that direction.
     */
    private long patternId;
    private String start_time;
    private String end_time;
    /**
     * length and gain are doubles stored as given; no method derives one from the times or from
     * the other.
     */
    private double length;
    private double gain;
    private int reminder;
    private String tradename;
    private int categoryId;
    private String charid;
    private String iconname;
    private String bgname;
    private String name;
    private int charcolor;


    //Empty Constructor
    public ShiftDate(){

    }

    //Constructor
    public ShiftDate(String date, int shiftType, String comments,
                     long patternId, String start_time, String end_time,
                     double length, double gain, int reminder, String tradename,
                     int categoryId, String charid, String iconname, String bgname,
                     String name, int charcolor){
        // The id is not a constructor argument, so _id stays 0 until setId is called.
        super();
        this.date = date;
        this.shiftType = shiftType;
        this.comments = comments;
        this.patternId = patternId;
        this.start_time = start_time;
        this.end_time = end_time;
        this.length = length;
        this.gain = gain;
        this.reminder = reminder;
        this.tradename = tradename;
        this.categoryId = categoryId;
        this.charid = charid;
        this.iconname = iconname;
        this.bgname = bgname;
        this.name = name;
        this.charcolor = charcolor;
    }

    public long getId(){
        return this._id;
    }

    /**
     * The int argument is widened into the long _id, so this setter can only store ids within int
     * range. For example, 2147483647 is the largest value it can pass, even though getId returns a
     * long.
     */
    public void setId(int _id){
        this._id = _id;
    }

    public String getDate(){
        return this.date;
    }

    public void setDate(String date){
        this.date = date;
    }

    public int getShiftType(){
        return this.shiftType;
    }

    public void setShiftType(int shiftType){
        this.shiftType = shiftType;
    }

    public String getComments(){
        return this.comments;
    }

    public void setComments(String comments){
        this.comments = comments;
    }

    public long getPatternId(){
        return this.patternId;
    }
    public void setPatternId(long patternId){
        this.patternId = patternId;
    }

    public String getStartTime(){
        return this.start_time;
    }

    public void setStartTime(String start_time){
        this.start_time = start_time;
    }

    public String getEndTime(){
        return this.end_time;
    }
    public void setEndTime(String end_time){
        this.end_time = end_time;
    }

    public double getLength(){
        return this.length;
    }

    public void setLength(double length){
        this.length = length;
    }

    public double getGain(){
        return this.gain;
    }

    public void setGain(double gain){
        this.gain = gain;
    }

    public int getReminder(){
        return this.reminder;
    }
    public void setReminder(int reminder){
        this.reminder=reminder;
    }

    public String getTradeName(){
        return this.tradename;
    }

    public void setTradeName(String tradename){
        this.tradename = tradename;

    }

    public int getCategoryId(){
        return this.categoryId;
    }

    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    public String getCharId(){
        return this.charid;
    }

    public void setCharId(String charid){
        this.charid=charid;
    }

    public String getIconName(){
        return this.iconname;
    }

    public void setIconName(String iconname){
        this.iconname = iconname;
    }

    public String getBgName(){
        return this.bgname;
    }

    public void setBgName(String bgname){
        this.bgname=bgname;
    }

    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getCharColor(){
        return this.charcolor;
    }

    public void setCharColor(int charcolor){
        this.charcolor = charcolor;
    }

    public String toString(){
        // Only the id, date, type, comments, pattern id, the two times, trade name and name are
        // printed. Length, gain, reminder, category and the display fields are left out, so a log
        // of this string does not show them.
        String log = "_id : "+this._id+ "\nDate : "+this.date+"\nShiftType : "+this.shiftType+ "\nComments : "+this.comments+"\nPattern Id : "+this.patternId+"\nStart Time :"+this.start_time+"\nEnd Time : "+this.end_time
                +"\nTrade Name : "+this.tradename+"\nName : "+this.name;
        return log;
    }

}
