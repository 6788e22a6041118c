package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link ReaderDetailsResponse} in the order its writeToParcel writes. */
class ReaderDetailsResponseCreator extends ParcelCreator<ReaderDetailsResponse> {
    ReaderDetailsResponseCreator() {
        super(ReaderDetailsResponse::new, ReaderDetailsResponse[]::new);
    }
}
