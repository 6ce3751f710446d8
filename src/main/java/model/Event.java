/*
 * Event record with a name, a date string and integer type, duration and recurring values.
 * Equality and hashing look only at rowId and date, so two events with the same row and date are
 * equal even when their names or types differ. This keeps equals and hashCode consistent for
 * hashed collections.
 */
package model;

public class Event extends BaseModel {

    private long rowId;
    private String date, name;
    private int type, duration, recurring;

    public Event () {

    }

    public Event(String name, int type, String date, int duration, int recurring) {
        this.name = name;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.recurring = recurring;
    }

    public String getDate() {
        return date;
    }

    public long getRowId() {
        return rowId;
    }

    public String getName() {
        return name;
    }

    public int getRecurring() {
        return recurring;
    }

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain Event.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Event other = (Event) obj;
        if (this.rowId != other.rowId) {
            return false;
        }
        // Throws NullPointerException when this event's date is null. When only the other date is
        // null, it returns false.
        if (!this.date.equals(other.date)) {
            return false;
        }
        return true;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Widens the int into the long field.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecurring(int recurring) {
        this.recurring = recurring;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Mixes rowId with date; a null date throws.
        int hash = 3;
        // XORs the high and low halves of the 64-bit rowId into 32 bits. For example, rowId 5
        // gives 53*3+5 = 164 before the date is mixed in.
        hash = 53 * hash + (int) (this.rowId ^ (this.rowId >>> 32));
        hash = 53 * hash + this.date.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "_id : " + rowId + "\nName : " + name + "\nType : " + type
                + "\nDate : " + date + "\nRecurring : " + recurring;
    }
}
