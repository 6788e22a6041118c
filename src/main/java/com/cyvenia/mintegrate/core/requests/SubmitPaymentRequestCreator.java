package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitPaymentRequest} in the order its writeToParcel writes. */
class SubmitPaymentRequestCreator extends ParcelCreator<SubmitPaymentRequest> {
    SubmitPaymentRequestCreator() {
        super(SubmitPaymentRequest::new, SubmitPaymentRequest[]::new);
    }
}
