/*
 * Shift record for a date with a type, comments and start and end time strings. It also holds
 * regular and overtime hours as doubles, break minutes, a trade name, position, location,
 * department, color code, name and rotation. rowId and patternId are longs, separate from the
 * inherited id. The class only stores values, with no checks on times or hours.
 */
package model;

public class Shift extends BaseModel {
    private long rowId, patternId;
    private String date, startTime, endTime, tradeName, location, department, comments, colorCode, name;
    /**
     * Doubles, so fractional hours such as 7.5 are stored as given. Negative values are not
     * rejected.
     */
    private double regularHours, overtimeHours;
    private int shiftType, position, rotation, breakMinutes;

    public Shift () {

    }

    /**
     * Takes sixteen arguments in an order unlike the field order, and rowId stays 0. location,
     * department, colorCode and name are four adjacent Strings, so a swap among them compiles. An
     * int passed for patternId widens to long.
     */
    public Shift(String date, int shiftType, String comments, long patternId, String startTime,
                 String endTime, double regularHours, double overtimeHours, int breakMinutes,
                 String tradeName, int position, String location, String department,
                 String colorCode, String name, int rotation) {
        this.date = date;
        this.shiftType = shiftType;
        this.comments = comments;
        this.patternId = patternId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.regularHours = regularHours;
        this.overtimeHours = overtimeHours;
        this.breakMinutes = breakMinutes;
        this.tradeName = tradeName;
        this.position = position;
        this.location = location;
        this.department = department;
        this.colorCode = colorCode;
        this.name = name;
        this.rotation = rotation;
    }

    public void setOvertimeHours(double overtimeHours) {
        this.overtimeHours = overtimeHours;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Takes an int and widens it into the long rowId, unlike setPatternId, which takes a long.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setRegularHours(double regularHours) {
        this.regularHours = regularHours;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatternId(long patternId) {
        this.patternId = patternId;
    }

    public void setBreakMinutes(int breakMinutes) {
        this.breakMinutes = breakMinutes;
    }

    public void setShiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public int getPosition() {
        return position;
    }

    public int getRotation() {
        return rotation;
    }

    public String getLocation() {
        return location;
    }

    public String getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getOvertimeHours() {
        return overtimeHours;
    }

    public String getDepartment() {
        return department;
    }

    public long getRowId() {
        return rowId;
    }

    public double getRegularHours() {
        return regularHours;
    }

    public String getName() {
        return name;
    }

    public long getPatternId() {
        return patternId;
    }

    public int getBreakMinutes() {
        return breakMinutes;
    }

    public int getShiftType() {
        return shiftType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    @Override
    public String toString() {
        // Omits hours, break minutes, position, location, department, color code and rotation.
        return "_id : " + rowId + "\nDate : " + date + "\nShiftType : " + shiftType
                + "\nComments : " + comments + "\nPattern Id : " + patternId
                + "\nStart Time :" + startTime + "\nEnd Time : " + endTime + "\nTrade Name : "
                + tradeName + "\nName : " + name;
    }
}
