package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link GetTransactionsRequest} in the order its writeToParcel writes. */
class GetTransactionsRequestCreator extends ParcelCreator<GetTransactionsRequest> {
    GetTransactionsRequestCreator() {
        super(GetTransactionsRequest::new, GetTransactionsRequest[]::new);
    }
}
