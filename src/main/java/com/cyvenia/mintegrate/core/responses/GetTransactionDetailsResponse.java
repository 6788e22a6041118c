/*
 * Holds the details of one transaction, covering card, amounts, dates, status, refund flags and a
 * receipt byte array, and moves them between processes as a Parcelable. writeToParcel and the
 * Parcel constructor share a fixed field order that must match exactly. Enums travel as ints: the
 * status as a code that a switch decodes, and the service and channel types by ordinal. The amount
 * setters drop commas, and because the Parcel constructor goes through the setters, values read
 * from a Parcel are normalised the same way.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class GetTransactionDetailsResponse extends BaseResponse implements Parcelable
{
	private String	transactionRequestID;
    private String  maskedPAN;
    private String  applicationLabel;
    private String  cardType;
    private String  cardHolderName;
    private String  merchantTradingName;
    private String  stan;
    private String  amount;
    private String	surcharge;
    private String  tipAmount;
    private String  transactionDate;
    private String  transTimezoneDSTString;
    private String  transLocalDate;
    private String  transactionTime;
    private String  transactionUTCDate;
    private String  refundedAmount;
    /**
     * Both flags default to false and are parcelled as 1/0 ints.
     */
    private boolean isRefund = false;
    private boolean refundableFlag = false;
    private GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS paymentStatus;
    private String  accountType;
    private String  notes;
    private GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE paymentServiceType;
    private GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE paymentChannelType;
	/**
	 * Parcelled with its length first. A null or empty array is written as a lone length of 0.
	 */
	private byte[] receipt;
	private boolean canPerformVT = false;

	/**
	 * Each enum field starts at its UNKNOWN constant so writeToParcel can call methods on them
	 * before any setter runs. A later setter given null would make writeToParcel throw
	 * NullPointerException.
	 */
	public GetTransactionDetailsResponse(){
		paymentStatus = GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_UNKNOWN;
		paymentServiceType = GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE.PAYMENT_SERVICE_TYPE_UNKNOWN;
		paymentChannelType = GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE.PAYMENT_CHANNEL_TYPE_UNKNOWN;
	}

	public String getAccountType() {
		return accountType;
	}

    public String getAmount() {
        return amount;
    }

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getMaskedPAN() {
		return maskedPAN;
	}

	public String getMerchantTradingName() {
		return merchantTradingName;
	}

	public String getNotes() {
		return notes;
	}

	public GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE getPaymentChannelType() {
		return paymentChannelType;
	}

	public GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE getPaymentServiceType() {
		return paymentServiceType;
	}

	public GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS getPaymentStatus() {
		return paymentStatus;
	}

	/**
	 * Returns the stored array itself rather than a copy, so a caller that changes it also changes
	 * this response.
	 */
	public byte[] getReceipt() {
		return receipt;
	}

	public String getRefundedAmount() {
		return refundedAmount;
	}

	public String getStan() {
		return stan;
	}

	public String getSurcharge() {
		return surcharge;
	}

	public String getTipAmount() {
		return tipAmount;
	}

	public String getTransLocalDate() {
		return transLocalDate;
	}

	public String getTransTimezoneDSTString() {
		return transTimezoneDSTString;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionRequestID() {
		return transactionRequestID;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public String getTransactionUTCDate() {
		return transactionUTCDate;
	}

	public boolean isCanPerformVT() {
		return canPerformVT;
	}

	public boolean isRefund() {
		return isRefund;
	}

	public boolean isRefundable() {
		return refundableFlag;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

    public void setAmount(String amount) {
        // Commas are stripped, so "1,250.00" becomes "1250.00". Null stays null instead of
        // throwing.
        this.amount = amount == null ? null : amount.replaceAll(",", "");
    }

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public void setCanPerformVT(boolean canPerformVT) {
		this.canPerformVT = canPerformVT;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setIsRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

	public void setMaskedPAN(String maskedPAN) {
		this.maskedPAN = maskedPAN;
	}

	public void setMerchantTradingName(String merchantTradingName) {
		this.merchantTradingName = merchantTradingName;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPaymentChannelType(
			GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE paymentChannelType) {
		this.paymentChannelType = paymentChannelType;
	}

	public void setPaymentServiceType(
			GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE paymentServiceType) {
		this.paymentServiceType = paymentServiceType;
	}

	public void setPaymentStatus(
			GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public void setReceipt(byte[] receipt) {
		this.receipt = receipt;
	}

	public void setRefundable(boolean refundable) {
		this.refundableFlag = refundable;
	}

    public void setRefundedAmount(String refundedAmount) {
        // Uses the same comma stripping as setAmount, so "2,000.00" is stored as "2000.00".
        this.refundedAmount = refundedAmount == null ? null : refundedAmount.replaceAll(",","");
    }

	public void setStan(String stan) {
		this.stan = stan;
	}

	public void setSurcharge(String surcharge) {
		this.surcharge = surcharge;
	}

	public void setTipAmount(String tipAmount) {
		this.tipAmount = tipAmount;
	}

	public void setTransLocalDate(String transLocalDate) {
		this.transLocalDate = transLocalDate;
	}

	public void setTransTimezoneDSTString(String transTimezoneDSTString) {
		this.transTimezoneDSTString = transTimezoneDSTString;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionRequestID(String transactionRequestID) {
		this.transactionRequestID = transactionRequestID;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	public void setTransactionUTCDate(String transactionUTCDate) {
		this.transactionUTCDate = transactionUTCDate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This field order is the Parcel layout: each write must have a read at the same position
		// in the Parcel constructor.
		dest.writeString(getAmount());
		dest.writeString(getRefundedAmount());
		dest.writeString(getTransactionDate());	     
        dest.writeString(getStan());
        dest.writeString(getCardType());
        dest.writeString(getMaskedPAN());
        dest.writeString(getApplicationLabel());
        dest.writeString(getTransactionRequestID());
        dest.writeString(getCardHolderName());
        dest.writeString(getNotes());
        // The status goes out as the int returned by the enum's getPaymentStatus(), and the
        // constructor turns it back into an enum with the switch on 100 and 103.
        dest.writeInt(getPaymentStatus().getPaymentStatus());
        dest.writeInt(isRefund ? 1 : 0);
        dest.writeInt(refundableFlag ? 1 : 0);
		dest.writeString(getTransLocalDate());
		dest.writeString(getTransactionUTCDate());
		dest.writeString(getTransTimezoneDSTString());
		dest.writeString(getAccountType());
		dest.writeString(getTransactionTime());
		dest.writeString(getSurcharge());
		dest.writeString(getMerchantTradingName());
		// The length goes first so the reader can size its buffer. Null and empty arrays both
		// produce a single 0 with no byte array after it.
		if (getReceipt() != null && getReceipt().length != 0){
            dest.writeInt((getReceipt().length));
            dest.writeByteArray(getReceipt());
        }
        else{
            dest.writeInt(0);
        }
        // Both types travel by ordinal, so reordering either enum's constants changes how existing
        // parcels decode.
        dest.writeInt(getPaymentServiceType().ordinal());
        dest.writeInt(getPaymentChannelType().ordinal());
	}

	public GetTransactionDetailsResponse(Parcel source)
	{
		// Defaults are set again because this constructor does not go through the no-arg one.
		// Fields that have no slot in the Parcel keep their defaults, so a copy read from a Parcel
		// has a null tipAmount and canPerformVT false.
		isRefund = false;
		refundableFlag = false;
		canPerformVT = false;
		paymentStatus = GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_UNKNOWN;
		paymentServiceType = GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE.PAYMENT_SERVICE_TYPE_UNKNOWN;
		paymentChannelType = GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE.PAYMENT_CHANNEL_TYPE_UNKNOWN;
		setAmount(source.readString());
		setRefundedAmount(source.readString());
		setTransactionDate(source.readString());
        setStan(source.readString());
		setCardType(source.readString());
		setMaskedPAN(source.readString());
        setApplicationLabel(source.readString());
        setTransactionRequestID(source.readString());
		setCardHolderName(source.readString());
		setNotes(source.readString());
		// Code 100 maps to approved, 103 maps to pending signature, and any other code maps to
		// declined.
		int status = source.readInt();
		switch (status)
		{
		case 100:
			setPaymentStatus(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_APPROVED);
			break;
		case 103:
			setPaymentStatus(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE);
			break;
		default:
			setPaymentStatus(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_DECLINED);
			break;
		}
		setIsRefund(source.readInt() == 1);
		setRefundable(source.readInt() == 1);
		setTransLocalDate(source.readString());
		setTransactionUTCDate(source.readString());
		setTransTimezoneDSTString(source.readString());
		setAccountType(source.readString());
		setTransactionTime(source.readString());
		setSurcharge(source.readString());
		setMerchantTradingName(source.readString());
		// A length of 0 means no byte array follows, so nothing is read and receipt stays null,
		// even when the written receipt was an empty array. The buffer is allocated first but
		// stored only when the length is non-zero.
		int recptLength = source.readInt();
		byte[] recptbuffer = new byte[recptLength];
		if (recptLength != 0) {
		    source.readByteArray(recptbuffer);
		    setReceipt(recptbuffer);
		}
		// values()[i] throws ArrayIndexOutOfBoundsException when the parcelled int is outside the
		// enum's range.
		setPaymentServiceType(GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE.values()[source.readInt()]);
        setPaymentChannelType(GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE.values()[source.readInt()]);
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<GetTransactionDetailsResponse> CREATOR = new GetTransactionDetailsResponseCreator();
}
