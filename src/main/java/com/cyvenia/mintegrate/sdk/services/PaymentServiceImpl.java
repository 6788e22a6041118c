/*
 * Takes a card payment in two halves. readCard asks the reader to start a transaction and maps its
 * card data, then authorise posts that data and the request's amounts to the server. When the card
 * data calls for a signature, completeSignature reports whether the signature was accepted. Reader
 * faults become reader-origin errors, and server faults come from ApiClient.post.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;
import com.cyvenia.mintegrate.chipandpin.driver.request.ResetRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.StartTransactionRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.PaymentService;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.connection.ReaderConnectionController;

public class PaymentServiceImpl implements PaymentService {
    private static final long CARD_TIMEOUT_MILLIS = 60 * 1000;
    /** First byte of the CVM results (9F34) when the card holder signs. */
    private static final String CVM_SIGNATURE = "1E";

    @Override
    public boolean isReaderConnected() {
        return ReaderConnectionController.getInstance().isConnected();
    }

    @Override
    public MIURATransactionResponse readCard(String amountCents, CardDetectionModeController.CARD_DETECTION_MODE mode)
            throws MintegrateException {
        byte[] reply = ReaderConnectionController.getInstance().sendAndWait(
                new StartTransactionRequest(Long.parseLong(amountCents), mode.ordinal()).toCommand(), CARD_TIMEOUT_MILLIS);
        // A null reply means sendAndWait timed out, within the one minute allowed, or was
        // interrupted.
        if (reply == null) {
            throw readerError(10015, "No card within the time limit");
        }
        TransactionSummaryCreator response = TransactionSummaryCreator.parse(reply);
        TlvData tlv = response.getTlvData();
        // Only an error-free reply whose TLV block is of type E1 counts as card data; anything
        // else fails with 10026, with the parsed response as its detail.
        if (response.hasError() || tlv == null || tlv.getCode() != TlvData.TlvCode.E1) {
            throw readerError(10026, response.toString());
        }
        MIURATransactionResponse card = new MIURATransactionResponse();
        card.setAmountAuthorized(amountCents);
        card.setMaskedPan(tlv.getText("5A"));
        card.setCardHoldersName(tlv.getText("5F20"));
        card.setApplicationLabel(tlv.getText("50"));
        // The scheme is the label's first word; for example, "VISA CREDIT" gives "VISA", which
        // authorise sends as cardType.
        card.setScheme(card.getApplicationLabel() == null ? null : card.getApplicationLabel().split(" ")[0]);
        card.setSecondGenCrypto(tlv.getValue("9F26"));
        String cvm = tlv.getValue("9F34");
        card.setSignatureRequired(cvm != null && cvm.startsWith(CVM_SIGNATURE));
        String entry = tlv.getValue("DF30");
        // The entry-mode value sets at most one flag: 01 chip, 02 magnetic stripe, 03 contactless;
        // any other value leaves all three false.
        card.setChipnPin("01".equals(entry));
        card.setIsMagStripe("02".equals(entry));
        card.setContactlessTransaction("03".equals(entry));
        card.setAccountType(MIURATransactionResponse.AccountType.CREDIT);
        return card;
    }

    @Override
    public void cancelCardRead() {
        // Goes straight through the connector and not through sendAndWait, so it neither waits for
        // a reply nor needs the lock that a running readCard holds.
        ReaderConnectionController.getInstance().getConnector().sendCommand(new ResetRequest().toCommand());
    }

    @Override
    public SubmitPaymentResponse authorise(SubmitPaymentRequest request, MIURATransactionResponse card, boolean allowDuplicate)
            throws MintegrateException {
        // The account type is sent by its enum name; null request fields are sent as JSON null by
        // post.
        return ApiClient.payment(ApiClient.post("payment", "authToken", request.getAuthToken(),
                "amount", request.getAmount(), "tip", request.getTipAmount(), "surcharge", request.getSurchargeAmount(),
                "notes", request.getNotes(), "maskedPan", card.getMaskedPan(), "cardHolderName", card.getCardHoldersName(),
                "applicationLabel", card.getApplicationLabel(), "cardType", card.getScheme(),
                "cryptogram", card.getSecondGenCrypto(), "accountType", card.getAccountType().name(),
                "signature", card.isSignatureRequired(), "allowDuplicate", allowDuplicate));
    }

    @Override
    public SubmitPaymentResponse completeSignature(String authToken, String transactionRequestId, boolean accepted)
            throws MintegrateException {
        return ApiClient.payment(ApiClient.post("payment/signature", "authToken", authToken,
                "id", transactionRequestId, "accepted", accepted));
    }

    /**
     * Reader errors carry 0 as their second code, whereas server errors repeat the server's number
     * there.
     */
    private static MintegrateException readerError(int code, String detail) {
        return new MintegrateException(MintegrateError.newError(code, 0, detail, 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_READER));
    }
}
