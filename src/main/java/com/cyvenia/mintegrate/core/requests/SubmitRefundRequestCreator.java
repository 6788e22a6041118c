package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitRefundRequest} in the order its writeToParcel writes. */
class SubmitRefundRequestCreator extends ParcelCreator<SubmitRefundRequest> {
    SubmitRefundRequestCreator() {
        super(SubmitRefundRequest::new, SubmitRefundRequest[]::new);
    }
}
