/*
 * Asks the server to send a transaction's receipt to the request's SMS and email values; the reply
 * is ignored, so only a thrown MintegrateException signals failure.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.SendReceiptService;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;

public class SendReceiptServiceImpl implements SendReceiptService {
    @Override
    public void sendReceipt(SendReceiptRequest request) throws MintegrateException {
        ApiClient.post("receipt/send", "authToken", request.getAuthToken(), "id", request.getTransactionRequestId(),
                "sms", request.getSMS(), "email", request.getEmail());
    }
}
