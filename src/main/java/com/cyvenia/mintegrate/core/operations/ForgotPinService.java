/*
 * Asks the server to reset a user's PIN, and throws MintegrateException on failure.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;

public interface ForgotPinService {
    void forgotPin(ForgotPINRequest request) throws MintegrateException;
}
