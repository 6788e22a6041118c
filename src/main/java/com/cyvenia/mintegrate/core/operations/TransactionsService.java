/*
 * The service interface that answers a transactions request.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

public interface TransactionsService {
    /**
     * Returns the response or throws MintegrateException.
     */
    GetTransactionsResponse getTransactions(GetTransactionsRequest request) throws MintegrateException;
}
