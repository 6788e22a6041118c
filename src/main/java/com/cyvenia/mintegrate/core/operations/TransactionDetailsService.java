/*
 * The service interface that answers a transaction details request.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

public interface TransactionDetailsService {
    /**
     * RefundOperation.findOriginal also calls this, with a summary that holds only a transaction
     * request ID.
     */
    GetTransactionDetailsResponse getTransactionDetails(GetTransactionDetailsRequest request) throws MintegrateException;
}
