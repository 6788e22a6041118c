package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

import java.util.ArrayList;

/** The steps of a card payment. Steps that wait for the merchant go on with session.next or nextWithParameter. */
public interface PaymentCallback extends ResponseCallback<SubmitPaymentResponse>, ReaderUpdateCallback {
    void onAddOnFeatureStateChanged(AddOnFeatureResponse addOnFeatureResponse);

    void onPrepareToWaitForCard(Session session, CardDetectionModeController cardDetectionModeController);

    /** Goes on with nextWithParameter(the chosen ApplicationSelectionItem). */
    void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> items);

    /** The same card paid the same amount a moment ago: next() pays again, cancel() stops. */
    void onDuplicateTransactionFound(Session session);

    void onProgress(String message);

    void onReaderStatusMessageReceived(String message);

    /** The customer signed the receipt: nextWithParameter(null) accepts the signature, cancel() refuses it. */
    void onWaitForSignature(Session session, SubmitPaymentResponse response);

    /** Goes on with nextWithParameter(a VerifySignatureRequest holding the merchant's PIN). */
    void onWaitForSignatureVerification(Session session);

    void onWaitForRemoveCard(Session session, SubmitPaymentResponse response);
}
