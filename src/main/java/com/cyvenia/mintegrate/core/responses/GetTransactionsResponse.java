package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response holding the total and a list of {@link TransactionSummary} objects
 */
public class GetTransactionsResponse extends BaseResponse implements Parcelable {

    /**
     * The total
     */
    private String total;

    /**
     * ArrayList of {@link TransactionSummary} representing the summary for each transaction
     */
    private ArrayList<TransactionSummary> transactionSummaries = new ArrayList<>();

    public GetTransactionsResponse() {
    }

    public String getTotal() {
        return total;
    }

    /**
     * Function to set the total
     *
     * @param total The total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * @return An array of {@link TransactionSummary} summary
     */
    public ArrayList<TransactionSummary> getTransactionSummaries() {
        // Returns the field itself, not a copy, so changes to the returned list are what
        // writeToParcel later sends.
        return transactionSummaries;
    }

    /**
     * Reads in the same order writeToParcel writes: the total string first, then the typed list.
     * Changing the order on one side only breaks unparcelling.
     */
    public GetTransactionsResponse(Parcel in) {

        // String
        setTotal(in.readString());
        // transactionSummaries is never reassigned in this class, so this fills the same list
        // instance that getTransactionSummaries() returns.
        in.readTypedList(transactionSummaries, TransactionSummary.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTotal());
        dest.writeTypedList(getTransactionSummaries());
    }

    /**
     * Android reads this public static final CREATOR field when rebuilding the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<GetTransactionsResponse> CREATOR = new GetTransactionsResponseCreator();

    /**
     * One transaction row. Its parcel layout is nine strings, the status int, a refund byte, the
     * account type string, then the channel and service ints.
     */
    public static class TransactionSummary implements Parcelable {

        /**
         * Date of the transaction
         */
        private String transactionDate;
        /**
         * Amount of the transaction
         */
        private String amountAuthorized;
        /**
         * ID of the transaction
         */
        private String transactionId;
        /**
         * Approval code of the transaction
         */
        private String approvalCode;
        /**
         * Stan of the transaction
         */
        private String stan;
        /**
         * Card type of the transaction
         */
        private String cardType;
        /**
         * Masked pan of the transaction
         */
        private String maskedPAN;
        /**
         * Application label
         */
        private String applicationLabel;
        /**
         * TransactionRequestID for the transaction
         */
        private String transactionRequestId;
        /**
         * Transaction status
         */
        private int transactionStatus;
        private String accountType;
        private PAYMENT_STATUS paymentStatus = PAYMENT_STATUS.PAYMENT_UNKNOWN;
        /**
         * Flag for Refund;
         */
        private boolean refund;
        private PAYMENT_CHANNEL_TYPE paymentChannelType = PAYMENT_CHANNEL_TYPE.PAYMENT_CHANNEL_TYPE_UNKNOWN;
        private PAYMENT_SERVICE_TYPE paymentServiceType = PAYMENT_SERVICE_TYPE.PAYMENT_SERVICE_TYPE_UNKNOWN;
        /**
         * Raw codes used as indexes into PAYMENT_CHANNEL_TYPE.values() and
         * PAYMENT_SERVICE_TYPE.values(). They must stay within 0..6 and 0..4, or the lookup throws
         * ArrayIndexOutOfBoundsException.
         */
        private int transactionChannel, transactionService;

        public TransactionSummary() {
        }

        TransactionSummary(Parcel in) {
            // String
            amountAuthorized = in.readString();
            transactionDate = in.readString();
            transactionId = in.readString();
            stan = in.readString();
            approvalCode = in.readString();
            cardType = in.readString();
            maskedPAN = in.readString();
            applicationLabel = in.readString();
            transactionRequestId = in.readString();
            transactionStatus = in.readInt();

            // Here transactionStatus is compared with enum ordinals (APPROVED 1, PENDING_SIGNATURE
            // 3, DECLINED 4). Any other value leaves paymentStatus at PAYMENT_UNKNOWN until
            // getPaymentStatus() recomputes it.
            if (transactionStatus == PAYMENT_STATUS.PAYMENT_APPROVED.ordinal())
                paymentStatus = PAYMENT_STATUS.PAYMENT_APPROVED;
            else if (transactionStatus == PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE.ordinal())
                paymentStatus = PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE;
            else if (transactionStatus == PAYMENT_STATUS.PAYMENT_DECLINED.ordinal())
                paymentStatus = PAYMENT_STATUS.PAYMENT_DECLINED;

            // Boolean
            refund = in.readByte() == 1;

            // The account type comes after the refund byte, matching writeToParcel.
            setAccountType(in.readString());
            transactionChannel = in.readInt();
            transactionService = in.readInt();
            // Decodes by array index, which works because each constant's ordinal equals its
            // value. For example, 6 gives PAYMENT_CHANNEL_TYPE_ECOM.
            paymentChannelType = PAYMENT_CHANNEL_TYPE.values()[transactionChannel];
            paymentServiceType = PAYMENT_SERVICE_TYPE.values()[transactionService];
        }

        public String getAmount() {
            return amountAuthorized;
        }

        /**
         * Function to return the date this transaction was made
         *
         * @return transaction date
         */
        public String getTransactionDate() {
            return transactionDate;
        }

        /**
         * Function to return the transaction request identifier
         *
         * @return transaction request identifier
         */
        public String getTransactionRequestID() {
            return transactionRequestId;
        }

        /**
         * Function to return the masked pan number used to pay in this transaction
         *
         * @return masked pan
         */
        public String getMaskedPAN() {
            return maskedPAN;
        }

        /**
         * Function to return the application label used to pay in this transaction
         *
         * @return application label
         */
        public String getApplicationLabel() {
            return applicationLabel;
        }

        /**
         * @return Returns the stan number for the transaction
         */
        public String getStan() {
            return stan;
        }

        /**
         * Function to return the card type
         *
         * @return card type
         */
        public String getCardType() {
            return cardType;
        }

        /**
         * Function indicating whether this transaction is refund
         *
         * @return true if it is a refund, false otherwise
         */
        public boolean isRefund() {
            return refund;
        }

        /**
         * Returns the account type
         *
         * @return the account type
         */
        public String getAccountType() {
            return accountType;
        }

        /**
         * Sets account type parameter.
         *
         * @param accountType
         */
        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        /**
         * Function to set the date this transaction was made
         *
         * @param transactionDate
         */
        public void setTransactionDate(String transactionDate) {
            this.transactionDate = transactionDate;
        }

        /**
         * Function to set the transaction request identifier
         *
         * @param transactionRequestID
         */
        public void setTransactionRequestID(String transactionRequestID) {
            this.transactionRequestId = transactionRequestID;
        }

        /**
         * Function to set the masked pan number used to pay in this transaction
         *
         * @param maskedPAN
         */
        public void setMaskedPAN(String maskedPAN) {
            this.maskedPAN = maskedPAN;
        }

        /**
         * Function to set the application label used to pay in this transaction
         *
         * @param applicationLabel
         */
        public void setApplicationLabel(String applicationLabel) {
            this.applicationLabel = applicationLabel;
        }

        /**
         * @param stan Sets the stan number for the transaction
         */
        public void setStan(String stan) {
            this.stan = stan;
        }

        /**
         * Function to return the approval code
         *
         * @return approval code
         */
        public String getApprovalCode() {
            return approvalCode;
        }

        /**
         * Function to set the approval code
         *
         * @param approvalCode
         */
        public void setApprovalCode(String approvalCode) {
            this.approvalCode = approvalCode;
        }

        /**
         * Function to set the card type
         *
         * @param cardType
         */
        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setAmount(String amount) {
            // Strips thousands separators, so "1,250.00" is stored as "1250.00". A null amount
            // throws NullPointerException. Values read from a Parcel bypass this and are kept as
            // received.
            amountAuthorized = amount.replaceAll(",", "");
        }

        /**
         * Function indicating whether this transaction is refund
         *
         * @param isRefund
         */
        public void setRefund(boolean isRefund) {
            this.refund = isRefund;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match TransactionSummary(Parcel) exactly. The three enum fields are not
         * written; they are rebuilt from transactionStatus, transactionChannel and
         * transactionService.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // String
            dest.writeString(amountAuthorized);
            dest.writeString(transactionDate);
            dest.writeString(transactionId);
            dest.writeString(stan);
            dest.writeString(approvalCode);
            dest.writeString(cardType);
            dest.writeString(maskedPAN);
            dest.writeString(applicationLabel);
            dest.writeString(transactionRequestId);
            dest.writeInt(transactionStatus);

            // Boolean
            dest.writeByte((byte) (refund ? 1 : 0));
            dest.writeString(getAccountType());

            dest.writeInt(transactionChannel);
            dest.writeInt(transactionService);
        }

        /**
         * @return Returns the transaction status.
         * <ul>
         * <li>PAYMENT_STATUS.PAYMENT_APPROVED -> A successful transaction</li>
         * <li>PAYMENT_STATUS.PAYMENT_DECLINED -> Any other status</li>
         * <li>PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE -> A pending transaction</li>
         * </ul>
         */
        public PAYMENT_STATUS getPaymentStatus() {

            // Compares raw status codes, not ordinals: 100 gives APPROVED, 103 gives
            // PENDING_SIGNATURE, and every other value, including 0 and 101, gives DECLINED. The
            // cached field is overwritten on each call.
            if (transactionStatus == 100)
                paymentStatus = PAYMENT_STATUS.PAYMENT_APPROVED;
            else if (transactionStatus == 103)
                paymentStatus = PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE;
            else
                paymentStatus = PAYMENT_STATUS.PAYMENT_DECLINED;

            return paymentStatus;
        }

        public PAYMENT_SERVICE_TYPE getPaymentServiceType() {
            // Recomputed from transactionService on every call. For example, 2 gives
            // PAYMENT_SERVICE_TYPE_CNP_3D.
            return paymentServiceType = PAYMENT_SERVICE_TYPE.values()[transactionService];
        }

        public PAYMENT_CHANNEL_TYPE getPaymentChannelType() {
            // Recomputed from transactionChannel on every call. For example, 1 gives
            // PAYMENT_CHANNEL_TYPE_MPOS.
            return paymentChannelType = PAYMENT_CHANNEL_TYPE.values()[transactionChannel];
        }

        public static final Parcelable.Creator<TransactionSummary> CREATOR = new TransactionSummaryCreator();

        /**
         * Enum to describe the status of the transaction
         */
        public enum PAYMENT_STATUS {
            /**
             * Unknown status
             */
            PAYMENT_UNKNOWN(0),
            /**
             * The transaction has been carried out successfully
             */
            PAYMENT_APPROVED(100),
            /**
             * The transaction was cancelled
             */
            PAYMENT_CANCELLED(101),
            /**
             * The transaction is pending signature
             */
            PAYMENT_PENDING_SIGNATURE(103),
            /**
             * The transaction was declined
             */
            PAYMENT_DECLINED(104);

            /**
             * Status code that getPaymentStatus() compares against. It differs from the ordinal;
             * for example, PAYMENT_PENDING_SIGNATURE has ordinal 3 and value 103.
             */
            private final int value;

            PAYMENT_STATUS(int value) {
                this.value = value;
            }

            /**
             * Returns the value associated with the status
             *
             * @return 0 : PAYMENT_UNKNOWN, <br/>
             * 100 : PAYMENT_APPROVED,<br/>
             * 101 : PAYMENT_CANCELLED,<br/>
             * 103 : PAYMENT_PENDING_SIGNATURE,<br/>
             * 104 : PAYMENT_DECLINED
             */
            public final int getPaymentStatus() {
                return this.value;
            }
        }

        /**
         * Each value equals its ordinal, which is what lets values()[n] decode the parcelled int.
         * Inserting or reordering constants would shift the decoding.
         */
        public enum PAYMENT_CHANNEL_TYPE {
            /* Unknown channel */
            PAYMENT_CHANNEL_TYPE_UNKNOWN(0),
            /* MPOS channel */
            PAYMENT_CHANNEL_TYPE_MPOS(1),
            /**
             * Merchant Virtual Terminal channel
             */
            PAYMENT_CHANNEL_TYPE_MVT(2),
            /**
             * Public Virtual Terminal channel
             */
            PAYMENT_CHANNEL_TYPE_PVT(3),
            /**
             * Hosted payment page channel
             */
            PAYMENT_CHANNEL_TYPE_HPP(4),
            /**
             * Recurrent payment channel
             */
            PAYMENT_CHANNEL_TYPE_REC(5),
            /**
             * E-Commerce channel
             */
            PAYMENT_CHANNEL_TYPE_ECOM(6);

            private final int value;

            PAYMENT_CHANNEL_TYPE(int i) {
                this.value = i;
            }

            public int getPaymentChannelType() {
                return this.value;
            }
        }

        /**
         * As with the channel type, each value equals its ordinal, and the constructor and getter
         * index values() by the raw int.
         */
        public enum PAYMENT_SERVICE_TYPE {
            /* Unknown service */
            PAYMENT_SERVICE_TYPE_UNKNOWN(0),
            /**
             * Card present transaction
             */
            PAYMENT_SERVICE_TYPE_CP(1),
            /**
             * Card Not Present with 3D Secure transaction
             */
            PAYMENT_SERVICE_TYPE_CNP_3D(2),
            /**
             * Card Not Present without 3D Secure transaction
             */
            PAYMENT_SERVICE_TYPE_CNP(3),
            /**
             * Direct debit transaction
             */
            PAYMENT_SERVICE_TYPE_DD(4);

            private final int value;

            PAYMENT_SERVICE_TYPE(int i) {
                this.value = i;
            }

            public int getPaymentServiceType() {
                return this.value;
            }
        }
    }
}
