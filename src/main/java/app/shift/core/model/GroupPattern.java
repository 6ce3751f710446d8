package app.shift.core.model;

/**
 * A shared (group) pattern as the organization screens keep it under Patterns/&lt;member&gt;/&lt;creator&gt;-&lt;id&gt;
 * in the realtime database, and as JSON in LoginPreferences' pattern model. The field names are the
 * stored keys. patternCreatedByPerson holds the creator's e-mail encoded as a key (AppUtils.encodeKey).
 */
public class GroupPattern {
    public String patternName;
    public String patternCreatedDate;
    public String patternCreatedTime;
    public String patternCreatedByPerson;
    public long patternID;
    public boolean status;
    public boolean isSubscribed;
    public boolean isDelete;
    public boolean ownFirstPattern;

    /** The callers pass no value for key. */
    public GroupPattern(String key, String patternName, String patternCreatedDate, String patternCreatedTime,
                        String patternCreatedByPerson, long patternID) {
        this.patternName = patternName;
        this.patternCreatedDate = patternCreatedDate;
        this.patternCreatedTime = patternCreatedTime;
        this.patternCreatedByPerson = patternCreatedByPerson;
        this.patternID = patternID;
    }

    /** The callers pass no value for key. */
    public void setFlags(String key, boolean status, boolean isSubscribed, boolean isDelete, boolean ownFirstPattern) {
        this.status = status;
        this.isSubscribed = isSubscribed;
        this.isDelete = isDelete;
        this.ownFirstPattern = ownFirstPattern;
    }
}
