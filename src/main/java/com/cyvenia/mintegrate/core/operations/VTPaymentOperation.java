package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;

/**
 * A virtual terminal payment: asks the server to open a payment page for the card details and
 * tells the caller once it is open. The server refuses merchants that may not take such payments.
 */
public class VTPaymentOperation extends Operation {
    private final SubmitVTPaymentRequest request;
    private final SubmitVTPaymentRequest.VTPaymentCallback callback;

    private VTPaymentOperation(SubmitVTPaymentRequest request, SubmitVTPaymentRequest.VTPaymentCallback callback, Session session, Activity activity) {
        super(session, callback, activity);
        this.request = request;
        this.callback = callback;
    }

    public static VTPaymentOperation create(SubmitVTPaymentRequest request, SubmitVTPaymentRequest.VTPaymentCallback callback, Session session, Activity activity) {
        return new VTPaymentOperation(request, callback, session, activity);
    }

    @Override
    public void next(Object parameter) {
        if (request.getAmount() == null || request.getContainerResID() == 0) {
            fail(missing("Amount or page container"));
            return;
        }
        final VTPaymentService service = ImplementationRegistry.get(VTPaymentService.class);
        callback.onPaymentProgress();
        runStep(() -> service.startPayment(request), pageAddress -> callback.onPageLoaded());
    }
}
