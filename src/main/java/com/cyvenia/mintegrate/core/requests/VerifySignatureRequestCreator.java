package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link VerifySignatureRequest} in the order its writeToParcel writes. */
class VerifySignatureRequestCreator extends ParcelCreator<VerifySignatureRequest> {
    VerifySignatureRequestCreator() {
        super(VerifySignatureRequest::new, VerifySignatureRequest[]::new);
    }
}
