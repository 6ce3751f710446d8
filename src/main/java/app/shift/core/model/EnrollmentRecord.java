/*
 * Holds one enrolment as public fields that the constructor copies from its arguments unchanged,
 * with no checks; isAccept and isReject are set independently of each other.
 */
package app.shift.core.model;

/**
 * A user's enrolment in a group pattern, stored under PatternEnrollment/&lt;user&gt;/&lt;creator&gt;-&lt;pattern id&gt;.
 */
public class EnrollmentRecord {
    public String enrollmentKey;
    public String patternID;
    public String userEmail;
    public boolean isAccept;
    public boolean isReject;

    public EnrollmentRecord(String enrollmentKey, String patternID, String userEmail, boolean isAccept, boolean isReject) {
        this.enrollmentKey = enrollmentKey;
        this.patternID = patternID;
        this.userEmail = userEmail;
        this.isAccept = isAccept;
        this.isReject = isReject;
    }
}
