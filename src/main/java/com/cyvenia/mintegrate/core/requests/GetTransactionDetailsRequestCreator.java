package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link GetTransactionDetailsRequest} in the order its writeToParcel writes. */
class GetTransactionDetailsRequestCreator extends ParcelCreator<GetTransactionDetailsRequest> {
    GetTransactionDetailsRequestCreator() {
        super(GetTransactionDetailsRequest::new, GetTransactionDetailsRequest[]::new);
    }
}
