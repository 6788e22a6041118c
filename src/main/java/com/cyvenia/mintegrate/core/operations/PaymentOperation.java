/*
 * Runs one card payment as a state machine that the caller advances by calling next once per step.
 * A first next checks the request and reader, then reads the card and sends it for authorisation.
 * Each service call goes through runStep, and its result handler drops the result if the state has
 * moved on, as it does after cancel. A PENDING response is kept in pending and waits for next
 * calls that accept or refuse the signature. onFailed turns a duplicate refusal during
 * authorisation into a wait, and the next call then retries with duplicates allowed.
 */
package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.requests.VerifySignatureRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

/**
 * A card payment: the reader reads the card, the server authorises it, and a payment the card
 * holder verifies by signature waits for the merchant to accept the signature (and, when
 * configured, to give the verification PIN) before it is approved.
 */
public class PaymentOperation extends Operation {
    /**
     * NEW lasts until the first next. READING and AUTHORISING cover running service calls. The
     * three WAIT states pause until the caller calls next again. DONE is set by finish or cancel.
     */
    private enum State {NEW, READING, AUTHORISING, WAIT_DUPLICATE, WAIT_SIGNATURE, WAIT_VERIFICATION, DONE}

    private final SubmitPaymentRequest request;
    private final PaymentCallback callback;
    private final PaymentService service = ImplementationRegistry.get(PaymentService.class);
    /**
     * Volatile, so a write from one thread, such as cancel, is seen by the state checks in the
     * result handlers.
     */
    private volatile State state = State.NEW;
    /**
     * Starts as the request's mode and is replaced whenever the controller reports a new one.
     */
    private volatile CardDetectionModeController.CARD_DETECTION_MODE mode;
    /**
     * Set from the card read's result and reused by every authorise call, including the duplicate
     * retry.
     */
    private MIURATransactionResponse card;
    /**
     * The PENDING authorisation response; its transaction request ID names the payment in
     * completeSignature.
     */
    private SubmitPaymentResponse pending;

    private PaymentOperation(SubmitPaymentRequest request, PaymentCallback callback, Session session, Activity activity) {
        super(session, callback, activity);
        this.request = request;
        this.callback = callback;
        this.mode = request.getCardDetectionMode();
    }

    public static PaymentOperation create(SubmitPaymentRequest request, PaymentCallback callback, Session session, Activity activity) {
        return new PaymentOperation(request, callback, session, activity);
    }

    @Override
    public void next(Object parameter) {
        // READING, AUTHORISING and DONE fall to default, so a next call while a step runs or after
        // the end does nothing.
        switch (state) {
            case NEW:
                start();
                break;
            case WAIT_DUPLICATE:
                // The parameter is ignored; the card already read is authorised again, this time
                // allowing a duplicate.
                authorise(true);
                break;
            case WAIT_SIGNATURE:
                // With verification enabled, this next only moves to WAIT_VERIFICATION, and a
                // further next carrying a VerifySignatureRequest settles the signature.
                if (ImplementationRegistry.get(ConfigureService.class).isSignatureVerificationEnabled()) {
                    state = State.WAIT_VERIFICATION;
                    callback.onWaitForSignatureVerification(session);
                } else {
                    completeSignature(true);
                }
                break;
            case WAIT_VERIFICATION:
                // A null parameter, or one of another type, reaches verify as null and fails
                // there.
                verify(parameter instanceof VerifySignatureRequest ? (VerifySignatureRequest) parameter : null);
                break;
            default:
                break;
        }
    }

    private void start() {
        // The amount must be a positive whole number of cents: "1250" passes, while "12.50", "0"
        // and "" fail.
        if (!isCents(request.getAmount()) || request.getAuthToken() == null) {
            fail(missing("Amount or auth token"));
            return;
        }
        if (!service.isReaderConnected()) {
            fail(MintegrateError.newError(45010, 0, "No reader link", 0,
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_READER));
            return;
        }
        // Set before the prompts and the read so that a cancel during the read stops the reader.
        state = State.READING;
        callback.onAddOnFeatureStateChanged(new AddOnFeatureResponse(request.isTippingEnabled()));
        // Each mode the caller picks while the card is awaited is stored and prompted for again.
        CardDetectionModeController controller = new CardDetectionModeController(modes -> {
            mode = modes;
            callback.onReaderStatusMessageReceived(prompt(modes));
        });
        callback.onPrepareToWaitForCard(session, controller);
        callback.onReaderStatusMessageReceived(prompt(mode));
        // The reader gets amount plus tip plus surcharge in cents, and a null or empty tip or
        // surcharge counts as 0. For example, "1000", "150" and null give "1150".
        final String total = String.valueOf(cents(request.getAmount()) + cents(request.getTipAmount())
                + cents(request.getSurchargeAmount()));
        // The result is ignored unless the state is still READING.
        runStep(() -> service.readCard(total, mode), readCard -> {
            if (state != State.READING)
                return;
            card = readCard;
            authorise(false);
        });
    }

    private void authorise(final boolean allowDuplicate) {
        // onFailed checks this state to turn a duplicate refusal into WAIT_DUPLICATE.
        state = State.AUTHORISING;
        callback.onProgress("Authorising the payment");
        runStep(() -> service.authorise(request, card, allowDuplicate), response -> {
            if (state != State.AUTHORISING)
                return;
            // A PENDING response waits for the signature; any other status ends the payment.
            if (response.getTransactionStatus() == SubmitPaymentResponse.Status.PENDING) {
                pending = response;
                state = State.WAIT_SIGNATURE;
                callback.onWaitForSignature(session, response);
            } else {
                finish(response);
            }
        });
    }

    private void verify(VerifySignatureRequest verification) {
        // The checks run in this order: missing request, cancelling, correct PIN, last attempt. A
        // wrong PIN before the last attempt raises error 10011, and this method leaves the state
        // at WAIT_VERIFICATION.
        if (verification == null) {
            fail(missing("Verification request"));
        } else if (verification.isCancelling()) {
            completeSignature(false);
        } else if (ImplementationRegistry.get(ConfigureService.class).isPinCorrect(verification.getPin())) {
            completeSignature(true);
        } else if (verification.isLastAttempt()) {
            completeSignature(false);
        } else {
            fail(MintegrateError.newError(10011, 0, "Wrong verification PIN", 0,
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER));
        }
    }

    private void completeSignature(final boolean accepted) {
        // The server's answer to the signature decision goes to finish, just as a final
        // authorisation response does.
        final String id = pending.getTransactionRequestID();
        runStep(() -> service.completeSignature(request.getAuthToken(), id, accepted), this::finish);
    }

    private void finish(SubmitPaymentResponse response) {
        // DONE is set first, so later next and cancel calls do nothing.
        state = State.DONE;
        callback.onWaitForRemoveCard(session, response);
        callback.onCompletion(session, response);
    }

    /** While the card is awaited the reader stops waiting; a signature still open is refused. */
    @Override
    public void cancel() {
        // The volatile state is read once, so every check below sees the same value.
        State was = state;
        // An open signature is refused at the server and its response finishes the payment;
        // super.cancel is not reached on this path.
        if (was == State.WAIT_SIGNATURE || was == State.WAIT_VERIFICATION) {
            completeSignature(false);
            return;
        }
        if (was == State.DONE)
            return;
        // DONE is set before cancelCardRead, so a card read result that still arrives is dropped.
        state = State.DONE;
        if (was == State.READING) {
            service.cancelCardRead();
        }
        super.cancel();
    }

    @Override
    protected void onFailed(MintegrateError.Error error) {
        // Only while AUTHORISING does code 30010 cause a wait; every other error goes to the base
        // handling.
        if (error.getCode() == PaymentService.DUPLICATE_TRANSACTION && state == State.AUTHORISING) {
            state = State.WAIT_DUPLICATE;
            callback.onDuplicateTransactionFound(session);
            return;
        }
        super.onFailed(error);
    }

    /**
     * Null, or any mode other than CONTACTLESS and ALL, gets the insert-or-swipe prompt.
     */
    private static String prompt(CardDetectionModeController.CARD_DETECTION_MODE mode) {
        if (mode == CardDetectionModeController.CARD_DETECTION_MODE.CONTACTLESS)
            return "Tap the card";
        if (mode == CardDetectionModeController.CARD_DETECTION_MODE.ALL)
            return "Insert, swipe or tap the card";
        return "Insert or swipe the card";
    }

    private static boolean isCents(String amount) {
        // The regex runs first, so parseLong sees only digits.
        return amount != null && amount.matches("\\d+") && Long.parseLong(amount) > 0;
    }

    private static long cents(String amount) {
        // Null or empty counts as zero; any other text must parse as a long.
        return amount == null || amount.isEmpty() ? 0 : Long.parseLong(amount);
    }
}
