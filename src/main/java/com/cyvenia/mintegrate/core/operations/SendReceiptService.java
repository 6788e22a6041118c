/*
 * The service interface that sends a receipt as described by the request.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;

public interface SendReceiptService {
    /**
     * Failure is signalled only by MintegrateException.
     */
    void sendReceipt(SendReceiptRequest request) throws MintegrateException;
}
