/*
 * Rotation record with a name, a day count, a pattern id, a last date string and a last day
 * number. Its long rowId is separate from the inherited id.
 */
package model;

public class Rotation extends BaseModel {
    private long rowId;
    private String name, lastDate;
    private int days, patternId, lastNumDay;

    public Rotation () {

    }
    /**
     * Arguments come in the order name, days, patternId, lastDate, lastNumDay. rowId stays 0. days
     * and patternId are adjacent ints, so swapping them compiles.
     */
    public Rotation(String name, int days, int patternId, String lastDate, int lastNumDay) {
        this.name = name;
        this.days = days;
        this.patternId = patternId;
        this.lastDate = lastDate;
        this.lastNumDay = lastNumDay;
    }

    public int getDays() {
        return days;
    }

    public long getRowId() {
        return rowId;
    }

    public String getLastDate() {
        return lastDate;
    }

    public int getLastNumDay() {
        return lastNumDay;
    }

    public String getName() {
        return name;
    }

    public int getPatternId() {
        return patternId;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Widens the int into the long field, so values above Integer.MAX_VALUE can't be set here.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setLastNumDay(int lastNumDay) {
        this.lastNumDay = lastNumDay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    @Override
    public String toString() {
        // Prints every field, with rowId shown under _id.
        return "_id : " + rowId + "\nName : " + name + "\nDays : " + days + "\nPatternId : "
                + patternId + "\nLastDate : " + lastDate + "\nLastNumDay : " + lastNumDay;
    }
}
