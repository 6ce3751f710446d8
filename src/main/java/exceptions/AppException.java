package exceptions;

/**
 * Base type for the app's own errors. It carries only a message.
 */
public class AppException extends Exception {

    public AppException(String msg) {
        super(msg);
    }
}
