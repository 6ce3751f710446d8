package app.shift.core.model;

/**
 * An invite to a group pattern, stored under Invites/&lt;invited e-mail key&gt;/&lt;creator&gt;-&lt;pattern id&gt;
 * (inviteKey) until the invited user accepts or rejects it.
 */
public class PatternInvite {
    public String inviteKey;
    public String patternCreatedByPerson;
    public String userEmail;
    public boolean isUserHaveAppDownloaded;
    public String patternID;
    public String patternName;
    public boolean isInvitationAccept;
    public boolean isInvitationReject;

    public PatternInvite(String inviteKey, String patternCreatedByPerson, String userEmail, boolean isUserHaveAppDownloaded,
                         String patternID, String patternName) {
        this.inviteKey = inviteKey;
        this.patternCreatedByPerson = patternCreatedByPerson;
        this.userEmail = userEmail;
        this.isUserHaveAppDownloaded = isUserHaveAppDownloaded;
        this.patternID = patternID;
        this.patternName = patternName;
    }
}
