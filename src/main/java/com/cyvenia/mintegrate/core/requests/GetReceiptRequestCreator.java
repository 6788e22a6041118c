package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link GetReceiptRequest} in the order its writeToParcel writes. */
class GetReceiptRequestCreator extends ParcelCreator<GetReceiptRequest> {
    GetReceiptRequestCreator() {
        super(GetReceiptRequest::new, GetReceiptRequest[]::new);
    }
}
