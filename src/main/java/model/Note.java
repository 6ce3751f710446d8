/*
 * Note tied to a date, a pattern id and a shift id. It carries a title, a summary, body text,
 * start and end time strings and a Label category. Its long rowId is separate from the inherited
 * id.
 */
package model;

public class Note extends BaseModel {
    private long rowId;
    private String date, title, summary,  notes, startTime, endTime;
    private int shiftId, patternId;
    /**
     * Holds the Label object itself rather than its id, so the note shares whatever instance the
     * caller passed.
     */
    private Label category;

    public Note () {
    }

    /**
     * Parameter order differs from field order. Callers must match it by position because many
     * parameters are adjacent Strings: for example, swapping title and summary still compiles.
     * rowId stays 0.
     */
    public Note(String date, String notes, int patternId, int shiftId, String startTime,
                String endTime, Label category, String title, String summary) {
        this.date = date;
        this.notes = notes;
        this.patternId = patternId;
        this.shiftId = shiftId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.category = category;
        this.title = title;
        this.summary = summary;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDate() {
        return date;
    }

    public int getShiftId() {
        return shiftId;
    }

    public String getTitle() {
        return title;
    }

    public long getRowId() {
        return rowId;
    }

    public String getNotes() {
        return notes;
    }

    public Label getCategory() {
        return category;
    }

    public int getPatternId() {
        return patternId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setCategory(Label category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Prints only rowId, date and patternId, not the times, title or notes.
        return "_id : " + rowId + "\nDate : " + date
                + "\npatternId : " + patternId;
    }

}
