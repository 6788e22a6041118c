package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link RequestBase} in the order its writeToParcel writes. */
class RequestBaseCreator extends ParcelCreator<RequestBase> {
    RequestBaseCreator() {
        super(RequestBase::new, RequestBase[]::new);
    }
}
