/*
 * Time span stored as two long values, start and end, plus a long rowId. The values are not
 * checked, so an end before the start is accepted.
 */
package model;

public class Period extends BaseModel {

    private long rowId;
    private long startTime, endTime;

    public Period () {

    }

    /**
     * Takes the start first, then the end.
     */
    public Period (long startTime, long endTime) {
        this.endTime = endTime;
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRowId() {
        return rowId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
