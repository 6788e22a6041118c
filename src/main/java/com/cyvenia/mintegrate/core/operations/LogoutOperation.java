/*
 * Sends a logout for an auth token through LogoutService in a background task. The caller gets no
 * result: a MintegrateException is only logged, and nothing is delivered to any callback.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitLogoutRequest;
import com.cyvenia.mintegrate.sdk.utils.LogUtil;
import com.cyvenia.mintegrate.sdk.utils.ThreadUtils;

/** Ends a login at the server; it needs no session and tells no one. */
public class LogoutOperation {
    private final LogoutService service;

    private LogoutOperation(LogoutService service) {
        this.service = service;
    }

    /**
     * The request passed here is not kept; execute must be given the request whose token is sent.
     */
    public static LogoutOperation create(SubmitLogoutRequest request) {
        return new LogoutOperation(ImplementationRegistry.get(LogoutService.class));
    }

    public void execute(final SubmitLogoutRequest request) {
        ThreadUtils.runInBackground(() -> {
            try {
                service.logout(request.getAuthToken());
            } catch (MintegrateException e) {
                LogUtil.log("LogoutOperation", e.getMessage());
            }
        });
    }
}
