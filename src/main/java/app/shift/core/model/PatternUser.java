package app.shift.core.model;

/**
 * A member of a group pattern, stored under PatternUsers/&lt;creator&gt;-&lt;pattern id&gt;/&lt;member&gt;-&lt;pattern id&gt;:
 * whether the member accepted or rejected the invite, when they joined, and whether they are active.
 */
public class PatternUser {
    public String email;
    public long patternID;
    public boolean isAccept;
    public boolean isReject;
    public String patternName;
    public String dataOfJoin;
    public String timeOfJoin;
    public boolean status;

    public PatternUser(String email, long patternID, boolean isAccept, boolean isReject, String patternName,
                       String dataOfJoin, String timeOfJoin, boolean status) {
        this.email = email;
        this.patternID = patternID;
        this.isAccept = isAccept;
        this.isReject = isReject;
        this.patternName = patternName;
        this.dataOfJoin = dataOfJoin;
        this.timeOfJoin = timeOfJoin;
        this.status = status;
    }
}
