/*
 * Fetches one transaction's details. It posts the auth token, the transaction request id from the
 * request's transaction summary and the by-invoice flag to the "transaction" endpoint, then
 * ApiClient.details builds the response from the JSON reply.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.TransactionDetailsService;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

public class TransactionDetailsServiceImpl implements TransactionDetailsService {
    @Override
    public GetTransactionDetailsResponse getTransactionDetails(GetTransactionDetailsRequest request) throws MintegrateException {
        // A request whose transaction summary is null throws NullPointerException here, before
        // anything is posted.
        return ApiClient.details(ApiClient.post("transaction", "authToken", request.getAuthToken(),
                "id", request.getTransactionSummary().getTransactionRequestID(), "byInvoice", request.isSearchByInvoice()));
    }
}
