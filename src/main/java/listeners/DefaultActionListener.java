package listeners;

/**
 * The screen behind an SOS contact or template list; the adapters set the default row themselves
 * and call nothing on it.
 */
public interface DefaultActionListener {
}
