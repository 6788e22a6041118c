/*
 * Runs a login as a small state machine. The first next sends the user ID and PIN, and each
 * reply's LoginState decides whether to finish or to ask the caller for terms, an activation code
 * or a new PIN. The caller's next after a prompt runs the matching LoginService call with the
 * pending token. Because state changes only on success, a failed step leaves the prompt in place
 * and next retries it.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.responses.LoginResponse;

/**
 * Logs a user in. The server may first want the terms accepted (next with null), the user activated
 * (next with the activation code) or a new PIN (next with it); a wrong code or PIN can be tried again.
 */
public class LoginOperation extends Operation {
    private final SubmitLoginRequest request;
    private final SubmitLoginRequest.LoginCallback callback;
    /**
     * Fetched once in the constructor, so every step of this login uses the same service instance.
     */
    private final LoginService service;
    /**
     * Null until the first login call succeeds; this is what tells the first next apart from the
     * later ones.
     */
    private LoginService.LoginState state;

    private LoginOperation(SubmitLoginRequest request, SubmitLoginRequest.LoginCallback callback, Session session) {
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
        this.service = ImplementationRegistry.get(LoginService.class);
    }

    public static LoginOperation create(SubmitLoginRequest request, SubmitLoginRequest.LoginCallback callback, Session session) {
        return new LoginOperation(request, callback, session);
    }

    @Override
    public void next(final Object parameter) {
        if (state == null) {
            if (isEmpty(request.getUserID()) || isEmpty(request.getUserPin())) {
                fail(missing("User ID or PIN"));
                return;
            }
            runStep(() -> service.login(request.getUserID(), request.getUserPin()), this::onState);
            return;
        }
        // Read before runStep so the background step uses this token even if state changes later.
        final String token = state.token;
        switch (state.step) {
            case ACCEPT_TERMS:
                runStep(() -> service.acceptTerms(token), this::onState);
                break;
            case ACTIVATE_USER:
                // The parameter is converted with String.valueOf, so a null parameter is sent as
                // the text "null".
                runStep(() -> service.activate(token, String.valueOf(parameter)), this::onState);
                break;
            case CHANGE_PIN:
                runStep(() -> service.changePin(token, String.valueOf(parameter)), this::onState);
                break;
            // Once the login is DONE, further next calls do nothing.
            default:
                break;
        }
    }

    private void onState(LoginService.LoginState newState) {
        // The state is stored before the callback runs, so a next made from inside the callback
        // acts on the new step.
        state = newState;
        switch (newState.step) {
            case ACCEPT_TERMS:
                callback.onWaitForTerms(session);
                break;
            case ACTIVATE_USER:
                callback.onWaitForUserActivation(session);
                break;
            case CHANGE_PIN:
                callback.onWaitForChangePIN(session);
                break;
            default:
                // Any step not listed above, which in LoginState means DONE, finishes the login
                // with the token as the auth token.
                LoginResponse response = new LoginResponse();
                response.setAuthToken(newState.token);
                callback.onCompletion(session, response);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
