package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link SendReceiptRequest} in the order its writeToParcel writes. */
class SendReceiptRequestCreator extends ParcelCreator<SendReceiptRequest> {
    SendReceiptRequestCreator() {
        super(SendReceiptRequest::new, SendReceiptRequest[]::new);
    }
}
