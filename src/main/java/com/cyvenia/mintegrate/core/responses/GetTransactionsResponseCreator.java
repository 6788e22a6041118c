package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link GetTransactionsResponse} in the order its writeToParcel writes. */
class GetTransactionsResponseCreator extends ParcelCreator<GetTransactionsResponse> {
    GetTransactionsResponseCreator() {
        super(GetTransactionsResponse::new, GetTransactionsResponse[]::new);
    }
}
