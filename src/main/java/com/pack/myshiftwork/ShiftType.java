/*
 * Defines a reusable kind of shift: its name and charid, an icon and a background given both as
 * int ids and as name strings, a char colour, start and end time strings, a length, a gain, and
 * pattern and category ids. Unlike ShiftDate and ShiftRotation, it keeps its id as an int. The
 * class extends FlagObject. Values pass through the constructor and setters unchanged, and
 * toString prints a subset of them.
 */
package com.pack.myshiftwork;

public class ShiftType extends FlagObject {

	//private variables
    private int _id;
    private String name;
    private String charid;
    /**
     * The int ids iconid and bgid are kept next to the strings iconname and bgname, and nothing in
     * this class keeps each pair in step.
     */
    private int iconid;
    private int bgid;
    private String start_time;
    private String end_time;
    /**
     * patternId is an int here, unlike the long used by ShiftDate.
     */
    private int patternId;
    private double length;
    private int categoryId;
    private double gain;
    private String bgname;
    private String iconname;
    private int charcolor;


    //Empty Constructor
    public ShiftType(){

    }

    //Constructor
    public ShiftType(String name, String charid, int iconid, int bgid,
                     String start_time, String end_time, double length,
                     int patternId, int categoryId, double gain, String iconname,
                     String bgname, int charcolor){
        // Parameter order differs from field order: length comes before patternId, and iconname
        // before bgname. So a positional call passing (..., 8.0, 3, ...) at that spot sets length
        // to 8.0 and patternId to 3. The id is not set here and stays 0.
        super();
        this.name = name;
        this.charid = charid;
        this.iconid = iconid;
        this.bgid = bgid;
        this.start_time = start_time;
        this.end_time = end_time;
        this.patternId = patternId;
        this.length = length;
        this.categoryId = categoryId;
        this.gain = gain;
        this.bgname = bgname;
        this.iconname = iconname;
        this.charcolor = charcolor;
    }

    public int getId(){
        return this._id;
    }

    public void setId(int _id){
        this._id = _id;
    }

    public String getCharId(){
        return this.charid;
    }

    public void setCharId(String charid){
        this.charid = charid;
    }

    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getIconId(){
        return this.iconid;
    }

    public void setIconId(int iconid){
        this.iconid = iconid;
    }

    public int getBgId(){
        return this.bgid;
    }

    public void setBgId(int bgid){
        this.bgid = bgid;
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

    public int getPatternId(){
        return this.patternId;
    }

    public void setPatternId(int patternId){
        this.patternId = patternId;
    }

    public int getCategoryId(){
        return this.categoryId;
    }

    /**
     * The parameter is named category but is stored in categoryId.
     */
    public void setCategoryId(int category){
        this.categoryId = category;
    }

    public double getGain(){
        return this.gain;
    }

    public void setGain(double gain){
        this.gain = gain;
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
    
    public int getCharColor(){
        return this.charcolor;
    }

    public void setCharColor(int charcolor){
        this.charcolor = charcolor;
    }

    public String toString(){
        // This prints the id, name, icon and background ids, both times, length, pattern id and
        // category id. It leaves out charid, gain, iconname, bgname and charcolor.
        String log = "_id : "+this._id+ "\nName : "+this.name+"\nIconId : "+this.iconid+"\nBgId : "+this.bgid+"\nStart Time : "+this.start_time+"\nEnd Time : "+this.end_time+"\nLength : "+this.length
                +"\nPattern Id : "+this.patternId+"\nCategory Id :"+this.categoryId;
        return log;
    }

}
