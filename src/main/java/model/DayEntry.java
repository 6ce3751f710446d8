/*
 * Links a date string to an integer pattern id. Its long rowId is separate from the id inherited
 * from BaseModel.
 */
package model;

public class DayEntry extends BaseModel {
    private long rowId;
    private String date;
    private int patternId;

    public DayEntry () {
    }

    public DayEntry(String date, int patternId) {
        this.date = date;
        this.patternId = patternId;
    }

    public String getDate() {
        return date;
    }

    public long getRowId() {
        return rowId;
    }

    public int getPatternId() {
        return patternId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Takes an int and widens it into the long field, so a rowId above Integer.MAX_VALUE can't be
     * set here.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    @Override
    public String toString() {
        // Prints rowId under the label _id.
        return "_id : " + rowId + "\nDate : " + date
                + "\npatternId : " + patternId;
    }

}
