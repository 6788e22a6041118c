package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link ReaderDetailRequest} in the order its writeToParcel writes. */
class ReaderDetailRequestCreator extends ParcelCreator<ReaderDetailRequest> {
    ReaderDetailRequestCreator() {
        super(ReaderDetailRequest::new, ReaderDetailRequest[]::new);
    }
}
