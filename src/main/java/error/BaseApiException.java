/*
 * Marks errors raised by API calls as an AppException subtype that carries only a message.
 */
package error;

import exceptions.AppException;

public class BaseApiException extends AppException {

    public BaseApiException(String msg) {
        super(msg);
    }
}
