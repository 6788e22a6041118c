package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitVoidRequest} in the order its writeToParcel writes. */
class SubmitVoidRequestCreator extends ParcelCreator<SubmitVoidRequest> {
    SubmitVoidRequestCreator() {
        super(SubmitVoidRequest::new, SubmitVoidRequest[]::new);
    }
}
