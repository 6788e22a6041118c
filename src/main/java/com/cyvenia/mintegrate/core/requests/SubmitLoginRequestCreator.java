package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SubmitLoginRequest} in the order its writeToParcel writes. */
class SubmitLoginRequestCreator extends ParcelCreator<SubmitLoginRequest> {
    SubmitLoginRequestCreator() {
        super(SubmitLoginRequest::new, SubmitLoginRequest[]::new);
    }
}
