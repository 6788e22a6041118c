package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitPaymentResponse} in the order its writeToParcel writes. */
class SubmitPaymentResponseCreator extends ParcelCreator<SubmitPaymentResponse> {
    SubmitPaymentResponseCreator() {
        super(SubmitPaymentResponse::new, SubmitPaymentResponse[]::new);
    }
}
