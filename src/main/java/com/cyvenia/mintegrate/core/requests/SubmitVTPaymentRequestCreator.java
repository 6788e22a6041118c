package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitVTPaymentRequest} in the order its writeToParcel writes. */
class SubmitVTPaymentRequestCreator extends ParcelCreator<SubmitVTPaymentRequest> {
    SubmitVTPaymentRequestCreator() {
        super(SubmitVTPaymentRequest::new, SubmitVTPaymentRequest[]::new);
    }
}
