/*
 * Posts the request's Muid as userId to forgotPin and discards the reply, so only a thrown
 * MintegrateException tells the caller anything.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.ForgotPinService;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;

public class ForgotPinServiceImpl implements ForgotPinService {
    @Override
    public void forgotPin(ForgotPINRequest request) throws MintegrateException {
        ApiClient.post("forgotPin", "userId", request.getMuid());
    }
}
