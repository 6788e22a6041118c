package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link ForgotPINRequest} in the order its writeToParcel writes. */
class ForgotPINRequestCreator extends ParcelCreator<ForgotPINRequest> {
    ForgotPINRequestCreator() {
        super(ForgotPINRequest::new, ForgotPINRequest[]::new);
    }
}
