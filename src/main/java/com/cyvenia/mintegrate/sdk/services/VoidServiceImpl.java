/*
 * Voids a transaction. The auth token, the id of the transaction to void and the caller's merchant
 * signature go to the "void" endpoint, and ApiClient.payment turns the reply into a payment
 * response.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.VoidService;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

public class VoidServiceImpl implements VoidService {
    @Override
    public SubmitPaymentResponse voidTransaction(SubmitVoidRequest request, String merchantSignature) throws MintegrateException {
        return ApiClient.payment(ApiClient.post("void", "authToken", request.getAuthToken(),
                "sourceId", request.getVoidSourceTransactionRequestId(), "merchantSignature", merchantSignature));
    }
}
