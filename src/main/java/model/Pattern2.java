/*
 * Pattern record with a name, description and subtitle, icon and background ids, start and end
 * time strings, length and hours as doubles, a category id, a sort order, comments and a
 * patternId. rowId, patternId and the inherited id are three separate integers; setting one never
 * changes another. The class only stores values, with no validation or derived fields.
 */
package model;

public class Pattern2 extends BaseModel {
    /**
     * All of these are plain ints with no range checks. Zero is the value each one has before it
     * is set.
     */
    private int rowId, iconId, categoryId, sortOrder, bgId, patternId;
    private String name, description, startTime, endTime, comments, subtitle;
    private double length, hours;

    public Pattern2 () {

    }

    /**
     * Takes thirteen arguments in an order unlike the field order, and leaves rowId at 0. An int
     * passed where length or hours is expected widens silently, for example 8 becomes 8.0, so a
     * misplaced argument can compile. Adjacent Strings such as startTime and endTime can also be
     * swapped without error.
     */
    public Pattern2(String name, String description, int iconId, int bgId, String startTime,
                    String endTime, double length, int patternId, int categoryId, double hours,
                    String comments, String subtitle, int sortOrder) {
        this.name = name;
        this.description = description;
        this.iconId = iconId;
        this.bgId = bgId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.patternId = patternId;
        this.categoryId = categoryId;
        this.hours = hours;
        this.comments = comments;
        this.subtitle = subtitle;
        this.sortOrder = sortOrder;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getBgId() {
        return bgId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getHours() {
        return hours;
    }

    public int getIconId() {
        return iconId;
    }

    public String getComments() {
        return comments;
    }

    public int getRowId() {
        return rowId;
    }

    public double getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public int getPatternId() {
        return patternId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHours(double hours) {
        this.hours = hours;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // Omits description, hours, comments, subtitle and sortOrder. It prints rowId under _id,
        // and Category Id has no space before its colon.
        return "_id : " + rowId + "\nName : " + name + "\nIconId : " + iconId
                + "\nBgId : " + bgId + "\nStart Time : " + startTime
                + "\nEnd Time : " + endTime
                + "\nLength : " + length + "\nPattern Id : "
                + patternId + "\nCategory Id :" + categoryId;
    }
}
