/*
 * Unchecked exception for user-center misuse, with constructors for a message, a format string
 * with arguments, a cause, or a message with a cause.
 */
package com.priledor.user_center.exception;

public class UserCenterException extends RuntimeException {

    static final long serialVersionUID = 1L;

    public UserCenterException() {
    }

    public UserCenterException(String message) {
        super(message);
    }

    /**
     * Uses String.format, so a format that does not match its arguments throws an
     * IllegalFormatException instead.
     */
    public UserCenterException(String format, Object... args) {
        this(String.format(format, args));
    }

    public UserCenterException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserCenterException(Throwable cause) {
        super(cause);
    }

    @Override
    public String toString() {
        // Returns only the message, without the class name; it is null for the no-argument
        // constructor.
        return getMessage();
    }
}
