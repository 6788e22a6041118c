/*
 * Posts a refund for the source transaction id along with the amount, notes and merchant
 * signature, and maps the returned record through ApiClient.payment into the same response type
 * that a payment uses.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.RefundService;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

public class RefundServiceImpl implements RefundService {
    @Override
    public SubmitPaymentResponse refund(SubmitRefundRequest request, String merchantSignature) throws MintegrateException {
        return ApiClient.payment(ApiClient.post("refund", "authToken", request.getAuthToken(),
                "sourceId", request.getRefundSourceTransactionRequestId(), "amount", request.getAmount(),
                "notes", request.getNotes(), "merchantSignature", merchantSignature));
    }
}
