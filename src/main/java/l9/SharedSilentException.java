/*
 * Supplies a single shared SilentException whose stack trace is empty, so no new exception object
 * is created per throw. When testMode is true, each call gets a fresh instance instead.
 */
package l9;

public final class SharedSilentException extends SilentException {
    private static final SharedSilentException INSTANCE;

    static {
        INSTANCE = new SharedSilentException();
        // Sets an empty array so getStackTrace on the shared instance returns zero frames.
        INSTANCE.setStackTrace(emptyStackTrace);
    }

    private SharedSilentException() {
    }

    public static SharedSilentException getInstance() {
        return testMode ? new SharedSilentException() : INSTANCE;
    }
}
