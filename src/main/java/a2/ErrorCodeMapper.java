/*
 * Gets an int for a failed print's exception from ErrorCodes.fromException. Every public method
 * returns that same value through getErrorCode, so callers may use any of them.
 */
package a2;

import error.ErrorCodes;

/** The message (string resource id) for a failed print. */
public final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    public static int getErrorCode(Exception e) {
        return ErrorCodes.fromException(e);
    }

    public static int getErrorResId(Exception e) {
        return getErrorCode(e);
    }

    public static int map(Exception e) {
        return getErrorCode(e);
    }

    public static int getMessageResId(Exception e) {
        return getErrorCode(e);
    }

    public static int getMessageId(Exception e) {
        return getErrorCode(e);
    }
}
