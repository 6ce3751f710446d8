/*
 * One day of a rotation, linking a rotationId with a day number, a shift type and a pattern id.
 * Every field is an int, including rowId.
 */
package model;

public class RotationDay extends BaseModel {
    private int rowId, day, rotationId, shiftType, patternId;

    public RotationDay () {

    }

    /**
     * All four parameters are ints, so swapped arguments still compile. For example,
     * RotationDay(3, 1, 2, 5) gives rotation 3, day 1, shift type 2 and pattern 5. rowId stays 0.
     */
    public RotationDay(int rotationId, int day, int shiftType, int patternId) {
        this.rotationId = rotationId;
        this.day = day;
        this.shiftType = shiftType;
        this.patternId = patternId;
    }

    public int getDay() {
        return day;
    }

    public int getRowId() {
        return rowId;
    }

    public int getPatternId() {
        return patternId;
    }

    public int getRotationId() {
        return rotationId;
    }

    public int getShiftType() {
        return shiftType;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    public void setRotationId(int rotationId) {
        this.rotationId = rotationId;
    }

    public void setShiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    @Override
    public String toString() {
        // Prints rowId under _id, followed by every other field.
        return "_id : " + rowId + "\nDay : " + day + "\nRotationId : "
                + rotationId + "\nShiftType : " + shiftType + "\nPatternId : " + patternId;
    }
}
