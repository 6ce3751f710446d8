package app.shift.core.model;

/** A contact of a pattern's creator, stored under ContactList/&lt;creator&gt;/&lt;member e-mail key&gt;. */
public class PatternContact {
    public String email;
    public String name;
    public boolean status;

    public PatternContact(String email, String name, boolean status) {
        this.email = email;
        this.name = name;
        this.status = status;
    }
}
