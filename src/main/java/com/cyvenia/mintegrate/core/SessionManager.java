/*
 * Keeps at most one Session and the five Handlers of the operation bound to it, behind static
 * methods synchronized on the class. A session binds its handlers with setHandlers, and
 * Session.handle looks them up with getHandlers. Both calls match the session by identity, so a
 * session that is no longer active gets null and its calls do nothing.
 */
package com.cyvenia.mintegrate.core;

/** Holds the one active session of the SDK and the handlers of its operation. */
public class SessionManager {
    /**
     * Null when no session is active; getSession creates one lazily.
     */
    private static Session session;
    private static SessionHandlers handlers;

    public static synchronized boolean hasActiveSession() {
        return session != null;
    }

    /** The active session, or a new one that becomes active. */
    public static synchronized Session getSession() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    /**
     * Drops the handlers as well, so any older Session object's next, cancel and close become
     * no-ops.
     */
    public static synchronized void clearSession() {
        session = null;
        handlers = null;
    }

    /** Clears only if the given session is still the active one. */
    static synchronized void clearSession(Session closed) {
        // The identity check keeps an old session's close from clearing a newer session that
        // replaced it.
        if (session == closed) {
            clearSession();
        }
    }

    public static synchronized void setHandlers(Session forSession, Handler next, Handler cancel, Handler close,
                                                Handler background, Handler foreground) {
        // Handlers for a session that is not the active one are silently discarded.
        if (forSession == session) {
            handlers = new SessionHandlers(next, cancel, close, background, foreground);
        }
    }

    public static synchronized SessionHandlers getHandlers(Session forSession) {
        return forSession == session ? handlers : null;
    }

    /** Runs one step of an operation. */
    public interface Handler {
        void handle(Object parameter);
    }

    public static class SessionHandlers {
        private final Handler next, cancel, close, background, foreground;

        SessionHandlers(Handler next, Handler cancel, Handler close, Handler background, Handler foreground) {
            this.next = next;
            this.cancel = cancel;
            this.close = close;
            this.background = background;
            this.foreground = foreground;
        }

        public Handler getNextHandler() {
            return next;
        }

        public Handler getCancelHandler() {
            return cancel;
        }

        public Handler getCloseHandler() {
            return close;
        }

        public Handler getBackgroundHandler() {
            return background;
        }

        public Handler getForegroundHandler() {
            return foreground;
        }
    }
}
