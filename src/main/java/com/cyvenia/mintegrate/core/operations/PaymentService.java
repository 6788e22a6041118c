package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

/** Reads the card on the reader and has the payment server authorise it. */
public interface PaymentService {
    /** Error code of an authorisation refused as a likely duplicate. */
    int DUPLICATE_TRANSACTION = 30010;

    boolean isReaderConnected();

    MIURATransactionResponse readCard(String amountCents, CardDetectionModeController.CARD_DETECTION_MODE mode)
            throws MintegrateException;

    /** Stops the reader waiting for a card. */
    void cancelCardRead();

    SubmitPaymentResponse authorise(SubmitPaymentRequest request, MIURATransactionResponse card, boolean allowDuplicate)
            throws MintegrateException;

    /** Settles a payment waiting for the customer's signature: accepted approves it, refused reverses it. */
    SubmitPaymentResponse completeSignature(String authToken, String transactionRequestId, boolean accepted)
            throws MintegrateException;
}
