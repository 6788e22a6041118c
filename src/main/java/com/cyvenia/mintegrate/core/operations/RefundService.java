/*
 * The service interface that sends a refund together with the merchant's signature.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

public interface RefundService {
    /**
     * Returns the refund's response as a SubmitPaymentResponse, or throws MintegrateException.
     */
    SubmitPaymentResponse refund(SubmitRefundRequest request, String merchantSignature) throws MintegrateException;
}
