package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;

public interface VTPaymentService {
    /** Opens a virtual terminal payment at the server; answers the address of its page. */
    String startPayment(SubmitVTPaymentRequest request) throws MintegrateException;
}
