/*
 * Starts a virtual terminal payment or refund by posting the token, amount, refund flag and
 * transaction request id to "vt/start". It returns the reply's page URL, or "" when the reply has
 * no "pageUrl".
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.VTPaymentService;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;

public class VTPaymentServiceImpl implements VTPaymentService {
    @Override
    public String startPayment(SubmitVTPaymentRequest request) throws MintegrateException {
        return ApiClient.post("vt/start", "authToken", request.getAuthToken(), "amount", request.getAmount(),
                "refund", request.isRefund(), "id", request.getTransactionRequestId()).optString("pageUrl");
    }
}
