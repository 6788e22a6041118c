/*
 * Lists transactions. The request's paging, search and filter fields go as key/value pairs to the
 * "transactions" endpoint through ApiClient.post. The reply's total and its rows are then copied
 * into a GetTransactionsResponse, and ApiClient.summary turns each row into a summary.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.TransactionsService;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsServiceImpl implements TransactionsService {
    @Override
    public GetTransactionsResponse getTransactions(GetTransactionsRequest request) throws MintegrateException {
        JSONObject reply = ApiClient.post("transactions", "authToken", request.getAuthToken(),
                "page", request.getRequestWithPageNumber(), "count", request.getNumberOfRecords(),
                "search", request.getSearchString(), "id", request.getTransactionsRequestId(),
                "latest", request.isLatest(), "cardHolderName", request.getCardHolderName(),
                "notes", request.getSalesNotes(), "cardNumber", request.getCardNumber(),
                "startDate", request.getStartDate(), "endDate", request.getEndDate());
        GetTransactionsResponse response = new GetTransactionsResponse();
        // optString gives "" when the reply has no "total" key, so a missing total does not come
        // back as null.
        response.setTotal(reply.optString("total"));
        JSONArray rows = reply.optJSONArray("transactions");
        // When the reply has no "transactions" array, rows is null and the loop never runs, so the
        // summary list is left as it was.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            response.getTransactionSummaries().add(ApiClient.summary(rows.optJSONObject(i)));
        }
        return response;
    }
}
