package listeners;

/**
 * Told by SosTemplateAdapter that a template row's edit (true) or delete (false) control was tapped,
 * with the row's position as text.
 */
public interface TemplateActionListener {
    void onTemplateAction(String position, boolean isEdit);
}
