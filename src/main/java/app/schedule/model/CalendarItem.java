/*
 * Mutable holder for a display name, an id string and a boolean flag; the fields are
 * package-private, so code in app.schedule.model can read and write them directly, bypassing the
 * accessors.
 */
package app.schedule.model;

public class CalendarItem {
    String displayName;
    String m_id;
    boolean setDefault;

    public CalendarItem(String displayName, String m_id, boolean setDefault) {
        this.displayName = displayName;
        this.m_id = m_id;
        this.setDefault = setDefault;
    }
    /**
     * Leaves both strings null and the flag false until the setters run.
     */
    public CalendarItem() {

    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public boolean isSetDefault() {
        return setDefault;
    }

    public void setSetDefault(boolean setDefault) {
        this.setDefault = setDefault;
    }
}
