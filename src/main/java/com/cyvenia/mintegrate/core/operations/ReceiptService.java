/*
 * The service interface through which a receipt is fetched for a GetReceiptRequest.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;

public interface ReceiptService {
    /**
     * Returns the receipt response or throws MintegrateException.
     */
    GetReceiptResponse getReceipt(GetReceiptRequest request) throws MintegrateException;
}
