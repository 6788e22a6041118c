/*
 * Maps a failure to the string resource id of its message. The three other static methods are
 * aliases that return exactly what fromException returns.
 */
package error;

import com.dormevo.printer.PrinterException;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;

/** The message (string resource id) to show for a failure. */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static int fromException(Exception e) {
        // Printer errors carry their own message id and are checked first. Other IOExceptions read
        // as a connection failure; anything else, null included, gives errorUnknown.
        if (e instanceof PrinterException) {
            return ((PrinterException) e).getErrorResId();
        }
        if (e instanceof IOException) {
            return R.string.errorPrinterConnect;
        }
        return R.string.errorUnknown;
    }

    public static int codeOf(Exception e) {
        return fromException(e);
    }

    public static int getMessageId(Exception e) {
        return fromException(e);
    }

    public static int getErrorCode(Exception e) {
        return fromException(e);
    }
}
