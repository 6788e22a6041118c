package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response holding information about the submitted payment
 */
public class SubmitPaymentResponse extends BaseResponse implements Parcelable{
	
	/**
	 * The receipt data
	 */
	private byte[] data;

	/**
	 * The transaction date
	 */
	private String mTransactionDate;

	/**
	 * The transaction amount
	 */
	private String mTransactionAmount;

	/**
	 * The surcharge amount
	 */
	private String mSurchargeAmount;

	/**
	 * The card holder name
	 */
	private String mCardHolderName;

	/**
	 * The transaction request ID
	 */
	private String mTransactionRequestID;
	
	/**
	 * The application label of the card
	 */
	private String mApplicationLabel;
	
	/**
	 * The masked pan
	 */
	private String mMaskedPAN;
	
	
	private String mMerchantTradingName;

	/**
	 * The transaction status see for the value {@link Status}
	 */
	private Status mTransactionStatus;

	private AccountType mAccountType;


	/**
	 * Possibly decline reason why a transaction is declined
	 */
	private String mDeclineReason;

	/**
	 * The internal error message
	 */
	private String mInternamErrorMsg;
	
	/**
	 * The internal error code
	 */
	private int mInternalErrorCode;
	
	/**
	 * Flag for Refund;
	 */
	private boolean mIsRefund;

	/**
	 * Flag for Void;
	 */
	private boolean mIsVoid;
	
	/**
	 * The card scheme
	 */
	private CARD_SCHEMES mCardScheme;
	/**
	 * Enum to describe the card scheme of the transaction
	 */
	public enum CARD_SCHEMES{
		/**
		 * No card scheme
		 */
		NONE, 
		/**
		 * Mastercard scheme
		 */
		MASTERCARD, 
		/**
		 * Visa Card Scheme
		 */
		VISA, 
		/**
		 * AMEX Card Scheme
		 */
		AMEX
	}

	/**
	 * Card scheme and account type start non-null because writeToParcel calls ordinal() on them.
	 * The transaction status has no default and must be set before writeToParcel, or ordinal()
	 * throws NullPointerException.
	 */
	public SubmitPaymentResponse(){
		mCardScheme = CARD_SCHEMES.NONE;
		mAccountType = AccountType.UNKNOWN;
	}

	/**
	 * Reads in writeToParcel order: six strings, the refund byte, status, card scheme, amount,
	 * account type, trading name and surcharge. Receipt data, the void flag and the internal error
	 * code and message are not parcelled.
	 */
	public SubmitPaymentResponse(Parcel in){
		mCardScheme = CARD_SCHEMES.NONE;
		mAccountType = AccountType.UNKNOWN;
		// String
		setTransactionDate(in.readString());
		setTransactionRequestID(in.readString());
		setMaskedPAN(in.readString());
		setApplicationLabel(in.readString());
		setCardHolderName(in.readString());
		setDeclineReason(in.readString());
		
		// Boolean
		setIsTransactionRefund(in.readByte() == 1);
		
		// Enum
		int sts = in.readInt();
		// Decodes by Status ordinal (APPROVED 0, DECLINED 1, CANCELLED 2). Every other value
		// becomes PENDING.
		if(Status.APPROVED.ordinal() == sts)
			setTransactionStatus(Status.APPROVED);
		else if(Status.CANCELLED.ordinal() == sts)
			setTransactionStatus(Status.CANCELLED);
		else if(Status.DECLINED.ordinal() == sts)
			setTransactionStatus(Status.DECLINED);
		else 
			setTransactionStatus(Status.PENDING);

		// Enum
		sts = in.readInt();
		// MASTERCARD (ordinal 1), VISA (ordinal 2) and AMEX (ordinal 3) are decoded. Any other value
		// comes back as NONE.
		if(SubmitPaymentResponse.CARD_SCHEMES.MASTERCARD.ordinal() == sts)
			setCardScheme(CARD_SCHEMES.MASTERCARD);
		else if(CARD_SCHEMES.VISA.ordinal() == sts)
			setCardScheme(CARD_SCHEMES.VISA);
		else if(CARD_SCHEMES.AMEX.ordinal() == sts)
			setCardScheme(CARD_SCHEMES.AMEX);
		else 
			setCardScheme(CARD_SCHEMES.NONE);
		
		setTransactionAmount(in.readString());

		// Account Type
		sts = in.readInt();
		// CREDIT, SAVING, CHEQUE, CURRENT, CREDIT_LINE and DEFAULT (ordinals 1 to 6) are decoded.
		// Any other value comes back as UNKNOWN.
		if(AccountType.CHEQUE.ordinal() == sts)
			setAccountType(AccountType.CHEQUE);
		else if(AccountType.SAVING.ordinal() == sts)
			setAccountType(AccountType.SAVING);
		else if(AccountType.CREDIT.ordinal() == sts)
			setAccountType(AccountType.CREDIT);
		else if(AccountType.CURRENT.ordinal() == sts)
			setAccountType(AccountType.CURRENT);
		else if(AccountType.CREDIT_LINE.ordinal() == sts)
			setAccountType(AccountType.CREDIT_LINE);
		else if(AccountType.DEFAULT.ordinal() == sts)
			setAccountType(AccountType.DEFAULT);
		else
			setAccountType(AccountType.UNKNOWN);

		setMerchantTradingName(in.readString());
		setSurchargeAmount(in.readString());
	}

	/**
	 * Function to return the application label used to pay in this transaction
	 * 
	 * @return application label
	 */
	public String getApplicationLabel() {
		return mApplicationLabel;
	}
	
	/**
	 * Function to return the card holder name
	 * 
	 * @return card holder name
	 */
	public String getCardHolderName() {
		return mCardHolderName;
	}
	
	/**
	 * Function to return the card scheme
	 * 
	 * @return the card scheme
	 */
	public CARD_SCHEMES getCardScheme() {
		return mCardScheme;
	}
	
	/**
	 * Function to return the reason of the decline
	 * 
	 * @return the reason why the transaction was declined
	 */
	public String getDeclineReason() {
		return mDeclineReason;
	}
	
	/**
	 * Return the internal error code
	 * 
	 * @return internal error code
	 */
	public int getInternalErrorCode(){
		return mInternalErrorCode;
	}
	
	/**
	 * Function to return the error message of the error code
	 * 
	 * @return the internal error message, regarding the error code received by {@link SubmitPaymentResponse#getInternalErrorCode()}
	 */
	public String getInternalErrorMsg(){
		return mInternamErrorMsg;
	}
	
	/**
	 * Function to return the masked pan number used to pay in this transaction
	 * 
	 * @return masked pan
	 */
	public String getMaskedPAN() {
		return mMaskedPAN;
	}

    /**
     * Function to return the merchant trading name
     * @return merchant trading name
     */
    public String getMerchantTradingName() {
        return mMerchantTradingName;
    }

	/**
	 * Function to return the surcharge amount
	 * @return the surcharge amount
	 * */
	public String getSurchargeAmount() {
		return mSurchargeAmount;
	}
	
	/**
	 * Function to return the transaction amount
	 * 
	 * @return transaction amount
	 */
	public String getTransactionAmount() {
		return mTransactionAmount;
	}
	
	/**
	 * Function to return the date this transaction was made
	 * 
	 * @return transaction date
	 */
	public String getTransactionDate() {
		return mTransactionDate;
	}
	
	/**
	 * Function to return the transaction request identifier
	 * 
	 * @return transaction request identifier
	 */
	public String getTransactionRequestID() {
		return mTransactionRequestID;
	}
	
	/**
	 * Function to return the transaction status
	 * 
	 * @return {@link Status}
	 */
	public Status getTransactionStatus() {
		return mTransactionStatus;
	}
	
	/**
	 * Function to get the account type used in this transaction.
	 * @return {@link #mAccountType}
	 */
	public AccountType getAccountType(){
		return mAccountType;
	}

	public void setAccountType(AccountType accountType){
		mAccountType = accountType;
	}
	
	/**
	 * Function indicating whether this transaction is refund
	 * 
	 * @return true if it is a refund
	 */
	public boolean isRefund() {
		return mIsRefund;
	}	

	/**
	 * Function indicating that this transaction is void
	 *
	 * @return true if it is a void transaction
	 */
	public boolean isVoidTransaction(){
		return mIsVoid;
	}
	
	/**
	 * Function to return receipt data
	 * 
	 * @return receipt data
	 */
	public byte[] getReceiptData() {
		// Returns the stored array itself. Receipt data is not written to the Parcel, so it is
		// null after unparcelling.
		return data;
	}

	/**
	 * Function to set the application label used to pay in this transaction
	 * 
	 * @param applicationLabel
	 */
	public void setApplicationLabel(String applicationLabel) {
		this.mApplicationLabel = applicationLabel;
	}
	
	/**
	 * Function to set the card holder name
	 * 
	 * @param cardHolderName
	 */
	public void setCardHolderName(String cardHolderName) {
		this.mCardHolderName = cardHolderName;
	}
	
	/**
	 * Function to set the card scheme
	 * 
	 * @param cardScheme 
	 */
	public void setCardScheme(CARD_SCHEMES cardScheme) {
		this.mCardScheme = cardScheme;
	}
	
	/**
	 * Function to set the reason of the decline
	 * 
	 * @param declineReason
	 */
	public void setDeclineReason(String declineReason) {
		this.mDeclineReason = declineReason;
	}
	
	/**
	 * Set the internal error code
	 * 
	 * @param pInternalErrorCode
	 */
	public void setInternalErrorCode(int pInternalErrorCode){
		this.mInternalErrorCode = pInternalErrorCode;
	}
	
	/**
	 * Set the error message of the error code. 
	 * 
	 * @param pInternamErrorMsg
	 */
	public void setInternalErrorMsg(String pInternamErrorMsg){
		mInternamErrorMsg = pInternamErrorMsg;
	}
	
	/**
	 * Function to set the masked pan number used to pay in this transaction
	 * 
	 * @param maskedPAN
	 */
	public void setMaskedPAN(String maskedPAN) {
		this.mMaskedPAN = maskedPAN;
	}

    /**
     * Function to set the merchant trading name
     * @param merchantTradingName
     */
    public void setMerchantTradingName(String merchantTradingName) {
        this.mMerchantTradingName = merchantTradingName;
    }

	/**
	 * Set the surcharge amount
	 * @param surchargeAmount
	 */
	public void setSurchargeAmount(String surchargeAmount) {
		this.mSurchargeAmount = surchargeAmount;
	}

	/**
	 * Function to set the transaction amount
	 * 
	 * @param transactionAmount
	 */
	public void setTransactionAmount(String transactionAmount) {
		this.mTransactionAmount = transactionAmount;
	}
	
	/**
	 * Function to set the date this transaction was made
	 * 
	 * @param transactionDate
	 */
	public void setTransactionDate(String transactionDate) {
		this.mTransactionDate = transactionDate;
	}
	
	/**
	 * Function to set the transaction request identifier
	 * 
	 * @param transactionRequestID
	 */
	public void setTransactionRequestID(String transactionRequestID) {
		this.mTransactionRequestID = transactionRequestID;
	}
	
	/**
	 * Function to set the transaction status
	 * 
	 * @param transactionStatus
	 */
	public void setTransactionStatus(Status transactionStatus) {
		this.mTransactionStatus = transactionStatus;
	}
	
	/**
	 * Function indicating whether this transaction is refund
	 * 
	 * @param isRefund
	 */
	public void setIsTransactionRefund(boolean isRefund) {
		this.mIsRefund = isRefund;
	}
	
	/**
	 * The void flag is not parcelled and reads back as false.
	 */
	public void setIsTransactionVoid(boolean pIsVoid){
		mIsVoid = pIsVoid;
	}
	
	/**
	 * Set receipt data
	 * 
	 * @param data
	 */
	public void setReceiptData(byte[] data){
		this.data = data;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match SubmitPaymentResponse(Parcel). Status, card scheme and account type are
	 * written as ordinals, so none of them may be null here.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// String
		dest.writeString(getTransactionDate());
		dest.writeString(getTransactionRequestID());
		dest.writeString(getMaskedPAN());
		dest.writeString(getApplicationLabel());
		dest.writeString(getCardHolderName());
		dest.writeString(getDeclineReason());
		
		// Boolean
		dest.writeByte((byte) (isRefund() ? 1 : 0));
		
		// Enum
		dest.writeInt(getTransactionStatus().ordinal());
		dest.writeInt(getCardScheme().ordinal());
		// String
		dest.writeString(getTransactionAmount());

		dest.writeInt(getAccountType().ordinal());

		dest.writeString(getMerchantTradingName());
		dest.writeString(getSurchargeAmount());
	}
	
    public static final Creator<SubmitPaymentResponse> CREATOR = new SubmitPaymentResponseCreator();
    
    /**
     * Ordinals are the values written to the Parcel, so reordering constants changes what existing
     * parcels decode to.
     */
    public enum Status{
    	/**
    	 * The transaction was carried out successfully
    	 */
    	APPROVED,
    	/**
    	 * The transaction was declined
    	 */
    	DECLINED,
    	/**
    	 * The transaction was cancelled
    	 */
    	CANCELLED,
    	/**
    	 * The transaction is pending
    	 */
    	PENDING
    }

	/**
	 * Ordinals are written to the Parcel, and the constructor decodes CREDIT through DEFAULT by
	 * position. Reordering shifts those codes.
	 */
	public enum AccountType {
		UNKNOWN,
		CREDIT,
		SAVING,
		CHEQUE,
		CURRENT, 
		CREDIT_LINE,
		DEFAULT;

		/**
		 * Exact, case-sensitive name match. An unknown name throws IllegalArgumentException, and
		 * null throws NullPointerException.
		 */
		public static AccountType fromName(String pName) {
			return Enum.valueOf(AccountType.class, pName);
		}

		/**
		 * Returns a separate array, so callers cannot change the constant order seen by others.
		 */
		public static AccountType[] getValues() {
			AccountType[] _values = values();
			return _values.clone();
		}
	}

}
