/*
 * Stores a named rotation: a day count, an int pattern id, a lastDate string, a lastNumDay int and
 * a long id. It extends FlagObject, and its constructor and setters copy values in without any
 * checks.
 */
package com.pack.myshiftwork;

public class ShiftRotation extends FlagObject {

	//private variables
    private long _id;
    private String name;
    private int days;
    private int patternId;
    private String lastDate;
    private int lastNumDay;

   //Empty Constructor
    public ShiftRotation(){

    }

   //Constructor
    public ShiftRotation(String name, int days, int patternId, String lastDate, int lastNumDay){
        // _id is not among the arguments and stays 0 until setId is called.
        super();
        this.name = name;
        this.days = days;
        this.patternId = patternId;
        this.lastDate = lastDate;
        this.lastNumDay = lastNumDay;
    }

    public long getId(){
        return this._id;
    }

    /**
     * The int argument is widened into the long _id, so ids beyond int range cannot be set here.
     */
    public void setId(int _id){
        this._id = _id;
    }

    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }
    
    public int getDays(){
        return this.days;
    }

    public void setDays(int days){
        this.days = days;
    }

    public int getPatternId(){
        return this.patternId;
    }

    public void setPatternId(int patternId){
    	this.patternId = patternId;
    }

    public String getLastDate(){
        return this.lastDate;
    }
    public void setLastDate(String lastDate){
        this.lastDate = lastDate;

    }

    public int getLastNumDay(){
        return this.lastNumDay;
    }
    public void setLastNumDay(int lastNumDay){
        this.lastNumDay = lastNumDay;
    }

    public String toString(){
        // Every field is printed, one "Label : value" per line.
        String log = "_id : "+this._id+ "\nName : "+this.name+"\nDays : "+this.days+ "\nPatternId : "+this.patternId+"\nLastDate : "+this.lastDate+"\nLastNumDay : "+this.lastNumDay;
        return log;
    }

}
