package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

/** The steps of a refund or void. */
public interface RefundCallback extends ResponseCallback<SubmitPaymentResponse> {
    /** Shows the original transaction; goes on with nextWithParameter(the merchant's signature or password). */
    void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse originalTransaction);
}
