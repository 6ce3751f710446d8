package listeners;

/**
 * Told by SosContactAdapter that a contact row's edit (true) or delete (false) control was tapped,
 * with the row's position as text.
 */
public interface ContactActionListener {
    void onContactAction(String position, boolean isEdit);
}
