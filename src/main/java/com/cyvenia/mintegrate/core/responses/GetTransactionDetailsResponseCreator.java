package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link GetTransactionDetailsResponse} in the order its writeToParcel writes. */
class GetTransactionDetailsResponseCreator extends ParcelCreator<GetTransactionDetailsResponse> {
    GetTransactionDetailsResponseCreator() {
        super(GetTransactionDetailsResponse::new, GetTransactionDetailsResponse[]::new);
    }
}
