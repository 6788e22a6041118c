/*
 * Holds the result of a card transaction as a mutable record filled through setters. Three nested
 * enums give the typed values: account type, reversal reason with a fixed numeric code, and
 * transaction status. The constructor starts the status at MIURA_TRANSACTION_UNKNOWN and the
 * boolean flags at false. Every other field stays null until its setter is called. No check ties
 * the flags to each other or to the status.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

/**
 * Response holding the result of a transaction.
 */
public class MIURATransactionResponse {
    public enum AccountType {
        UNKNOWN,
        CREDIT,
        SAVING,
        CHEQUE,
        CURRENT,
        CREDIT_LINE,
        DEFAULT;

        /**
         * Enum.valueOf needs the exact constant name: "CREDIT" gives CREDIT, but "credit" throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static AccountType fromName(String name) {
            return Enum.valueOf(AccountType.class, name);
        }

        /**
         * Callers can change the returned array without affecting the enum's constants.
         */
        public static AccountType[] copyValues() {
            return (AccountType[]) values().clone();
        }
    }

    /**
     * Each constant carries a fixed integer from its constructor; the codes are not consecutive,
     * for example CUSTOMER_CANCELLED is 28 and CHIP_DECLINED is 40.
     */
    public enum ReversalReason {
        ERROR_REASON_UNKNOWN(0),
        TERMINAL_ERROR(24),
        CUSTOMER_CANCELLED(28),
        PROCESSOR_TIMEOUT(33),
        MAC_VALIDATION_ERROR(35),
        CHIP_DECLINED(40),
        CUSTOMER_SIGNATURE_TIMEOUT(41),
        TERMINAL_DISCONNECTED(42);

        private final int code;

        ReversalReason(int code) {
            this.code = code;
        }

        /**
         * Same exact-name lookup as AccountType.fromName, throwing on an unknown name or null.
         */
        public static ReversalReason fromName(String name) {
            return Enum.valueOf(ReversalReason.class, name);
        }

        /**
         * Returns the number given in the constant's declaration, for example
         * PROCESSOR_TIMEOUT.getCode() returns 33.
         */
        public final int getCode() {
            return this.code;
        }

        public static ReversalReason[] copyValues() {
            return (ReversalReason[]) values().clone();
        }
    }

    public enum MIURATransactionStatus {
        MIURA_TRANSACTION_UNKNOWN,
        MIURA_TRANSACTION_APPROVED,
        MIURA_TRANSACTION_DECLINED,
        MIURA_TRANSACTION_CANCELLED,
        MIURA_TRANSACTION_PENDING
    }

    /**
     * The amount is kept as a String, so no number parsing or rounding happens in this class.
     */
    private String amountAuthorized;
    private String applicationLabel;
    private String cardHoldersName;
    private String declineReason;
    private String maskedPan;
    private String scheme;
    private String secondGenCrypto;
    private String transactionDate;
    private String transactionRequestId;
    private AccountType accountType;
    private ReversalReason reversalReason;
    private MIURATransactionStatus transactionStatus;
    /**
     * chipnPin and magStripe are not set in the constructor, but as boolean fields they also start
     * false.
     */
    private boolean chipnPin;
    private boolean magStripe;
    private boolean contactlessTransaction;
    private boolean contactlessMagStripeTransaction;
    private boolean signatureRequired;

    /**
     * UNKNOWN is set here so that getTransactionStatus never returns null unless null is passed to
     * setTransactionStatus later.
     */
    public MIURATransactionResponse(){
        signatureRequired = false;
        contactlessTransaction = false;
        contactlessMagStripeTransaction = false;
        transactionStatus = MIURATransactionStatus.MIURA_TRANSACTION_UNKNOWN;
    }

    public AccountType getAccountType() {
        return this.accountType;
    }

    public String getAmountAuthorized() {
        return this.amountAuthorized;
    }

    public String getApplicationLabel() {
        return this.applicationLabel;
    }

    public String getCardHoldersName() {
        return this.cardHoldersName;
    }

    public String getDeclineReason() {
        return this.declineReason;
    }

    public String getMaskedPan() {
        return this.maskedPan;
    }

    /**
     * Returns null unless setReversalReason was called.
     */
    public ReversalReason getReversalReason() {
        return this.reversalReason;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getSecondGenCrypto() {
        return this.secondGenCrypto;
    }

    public String getTransactionDate() {
        return this.transactionDate;
    }

    public String getTransactionRequestId() {
        return this.transactionRequestId;
    }

    public MIURATransactionStatus getTransactionStatus() {
        return this.transactionStatus;
    }

    public boolean isChipnPin() {
        return this.chipnPin;
    }

    public boolean isContactlessMagStripeTransaction() {
        return this.contactlessMagStripeTransaction;
    }

    public boolean isContactlessTransaction() {
        return this.contactlessTransaction;
    }

    public boolean isMagStripe() {
        return this.magStripe;
    }

    public boolean isSignatureRequired() {
        return this.signatureRequired;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setAmountAuthorized(String str) {
        this.amountAuthorized = str;
    }

    public void setApplicationLabel(String str) {
        this.applicationLabel = str;
    }

    public void setCardHoldersName(String str) {
        this.cardHoldersName = str;
    }

    public void setChipnPin(boolean z) {
        this.chipnPin = z;
    }

    public void setContactlessMagStripeTransaction(boolean contactlessMagStripeTransaction) {
        this.contactlessMagStripeTransaction = contactlessMagStripeTransaction;
    }

    public void setContactlessTransaction(boolean contactlessTransaction) {
        this.contactlessTransaction = contactlessTransaction;
    }

    public void setDeclineReason(String str) {
        this.declineReason = str;
    }

    /**
     * Pairs with isMagStripe; the setter name carries an extra "Is" prefix.
     */
    public void setIsMagStripe(boolean z) {
        this.magStripe = z;
    }

    public void setMaskedPan(String str) {
        this.maskedPan = str;
    }

    public void setReversalReason(ReversalReason reversalReason) {
        this.reversalReason = reversalReason;
    }

    public void setScheme(String str) {
        this.scheme = str;
    }

    public void setSecondGenCrypto(String str) {
        this.secondGenCrypto = str;
    }

    public void setSignatureRequired(boolean z) {
        this.signatureRequired = z;
    }

    public void setTransactionDate(String str) {
        this.transactionDate = str;
    }

    public void setTransactionRequestId(String str) {
        this.transactionRequestId = str;
    }

    /**
     * Accepts null, which would then replace the UNKNOWN default set by the constructor.
     */
    public void setTransactionStatus(MIURATransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
