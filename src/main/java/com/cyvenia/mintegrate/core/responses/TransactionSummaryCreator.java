package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.ParcelCreator;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse.TransactionSummary;

/** Rebuilds a {@link TransactionSummary} in the order its writeToParcel writes. */
class TransactionSummaryCreator extends ParcelCreator<TransactionSummary> {
    TransactionSummaryCreator() {
        super(TransactionSummary::new, TransactionSummary[]::new);
    }
}
