/*
 * The service interface that sends a void together with the merchant's signature.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

public interface VoidService {
    /**
     * Returns the void's response as a SubmitPaymentResponse, or throws MintegrateException.
     */
    SubmitPaymentResponse voidTransaction(SubmitVoidRequest request, String merchantSignature) throws MintegrateException;
}
