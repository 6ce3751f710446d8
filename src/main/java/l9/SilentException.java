/*
 * Base for exceptions thrown without capturing a stack trace. It also exposes a test-mode flag and
 * an empty stack trace array for subclasses.
 */
package l9;

public abstract class SilentException extends Exception {
    /**
     * True only when the system property surefire.test.class.path is present.
     */
    protected static final boolean testMode = System.getProperty("surefire.test.class.path") != null;
    protected static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    SilentException() {
    }

    // Skips capturing a stack trace.
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
