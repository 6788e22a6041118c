/*
 * Receipt delivery request holding SMS, email and transaction request id strings. After the
 * RequestBase fields, writeToParcel writes them in that order and the Parcel constructor reads
 * them in that same order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class SendReceiptRequest extends RequestBase {

    public static final Parcelable.Creator<SendReceiptRequest> CREATOR = new SendReceiptRequestCreator();

    public SendReceiptRequest() {
    }

    public SendReceiptRequest(Parcel in) {
        super(in);
        // super(in) has already consumed the base fields, so these reads start at the SMS string.
        setSMS(in.readString());
        setEmail(in.readString());
        setTransactionRequestId(in.readString());
    }

    private String sms;
    private String email;
    private String transactionRequestId;

    /**
     * The getter and setter for this field are spelled SMS, not Sms.
     */
    public void setSMS(String sms) {
        this.sms = sms;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public String getSMS() {
        return sms;
    }

    public String getEmail() {
        return email;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getSMS());
        dest.writeString(getEmail());
        dest.writeString(getTransactionRequestId());
    }
}
