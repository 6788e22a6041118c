/*
 * Builds the SDK's error values and delivers them to ErrorCallbacks. newError pairs a public code
 * with a fixed user message when the code is known, and keeps the raw debug code, text, state and
 * origin in DebugDetails. postErrorMessage builds an error and hands it to postError, which posts
 * it to the callback with ThreadUtils.post.
 */
package com.cyvenia.mintegrate.core.exceptions;

import android.util.SparseArray;

import com.cyvenia.mintegrate.core.ErrorCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.sdk.utils.ThreadUtils;

/** The errors of the SDK: a code, its message, and details of where it came from. */
public class MintegrateError {
    /**
     * Public error code to the message shown to users. Codes that are not listed fall back to the
     * debug message.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(10011, "Signature verification failed.");
        MESSAGES.put(10015, "Timed out waiting for the card reader.");
        MESSAGES.put(10026, "The card could not be read.");
        MESSAGES.put(10027, "The transaction was cancelled.");
        MESSAGES.put(20001, "The request is missing a required value.");
        MESSAGES.put(25001, "Invalid user ID or PIN.");
        MESSAGES.put(25004, "The new PIN must be 4 digits and differ from the current one.");
        MESSAGES.put(25007, "The activation code is not valid.");
        MESSAGES.put(25010, "Please log in again.");
        MESSAGES.put(30001, "Transaction not found.");
        MESSAGES.put(30002, "The transaction cannot be refunded.");
        MESSAGES.put(30010, "The same card paid the same amount a moment ago.");
        MESSAGES.put(30003, "The transaction cannot be voided.");
        MESSAGES.put(45010, "The card reader is not connected.");
        MESSAGES.put(45020, "The card reader software is out of date.");
        MESSAGES.put(50001, "Virtual terminal payments are not enabled for this merchant.");
        MESSAGES.put(60001, "The payment server could not be reached.");
        MESSAGES.put(70001, "Another session is already active.");
    }

    /**
     * Example: newError(20001, 0, "User ID is missing", 0, MARK_ORIGIN_AS_OTHER) gives the message
     * "The request is missing a required value." and keeps "User ID is missing" in the debug
     * details. With a code not in the table, the debug message becomes the message.
     */
    public static Error newError(int code, int debugCode, String debugMessage, int errorState,
                                 DebugDetails.OriginStates origin) {
        DebugDetails details = new DebugDetails();
        details.setCode(debugCode);
        details.setMessage(debugMessage);
        details.setErrorState(errorState);
        details.setErrorOrigin(origin);
        Error error = new Error();
        error.setCode(code);
        String message = MESSAGES.get(code);
        error.setMessage(message != null ? message : debugMessage);
        error.setDebugDetails(details);
        return error;
    }

    /** Posts the error to the callback on the main thread; a null callback drops it. */
    public static void postErrorMessage(ErrorCallback callback, Session session, int debugCode, String debugMessage,
                                        int code, int errorState, DebugDetails.OriginStates origin) {
        // The parameters come as debugCode, debugMessage, code, while newError takes code first,
        // so callers must keep the two orders apart.
        postError(callback, session, newError(code, debugCode, debugMessage, errorState, origin));
    }

    public static void postError(final ErrorCallback callback, final Session session, final Error error) {
        // Returning before posting means no error object is delivered and nothing is queued.
        if (callback == null)
            return;
        // The session and error are captured as they are now, and the callback runs later when the
        // posted task runs.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(session, error);
            }
        });
    }

    /**
     * A plain value holder with no validation; any field may stay at its default of 0 or null.
     */
    public static class Error {
        private int code;
        private String message;
        private DebugDetails debugDetails;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public DebugDetails getDebugDetails() {
            return debugDetails;
        }

        public void setDebugDetails(DebugDetails debugDetails) {
            this.debugDetails = debugDetails;
        }

        @Override
        public String toString() {
            // For example, "10027: The transaction was cancelled.".
            return code + ": " + message;
        }
    }

    /** Where an error came from, with the code and text of the part that raised it. */
    public static class DebugDetails {
        private int code;
        private String message;
        /**
         * Stored and returned as given; nothing in these classes reads or interprets it.
         */
        private int errorState;
        private OriginStates errorOrigin;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getErrorState() {
            return errorState;
        }

        public void setErrorState(int errorState) {
            this.errorState = errorState;
        }

        public OriginStates getErrorOrigin() {
            return errorOrigin;
        }

        public void setErrorOrigin(OriginStates errorOrigin) {
            this.errorOrigin = errorOrigin;
        }

        /**
         * Records whether the error came from the server, the reader or neither.
         */
        public enum OriginStates {
            MARK_ORIGIN_AS_OTHER, MARK_ORIGIN_AS_SERVER, MARK_ORIGIN_AS_READER
        }
    }
}
