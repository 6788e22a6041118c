/*
 * Carries a refund submission between processes as an Android Parcelable. It adds the request id
 * of the source transaction to the submit fields inherited from SubmitRequestBase, and parcels
 * that id after the parent's block.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitRefundRequest extends SubmitRequestBase
{
	private String refundSourceTransactionRequestId;

	public String getRefundSourceTransactionRequestId() {
		return refundSourceTransactionRequestId;
	}

	public void setRefundSourceTransactionRequestId(
			String refundSourceTransactionRequestId) {
		this.refundSourceTransactionRequestId = refundSourceTransactionRequestId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(getRefundSourceTransactionRequestId());
	}
	
	public SubmitRefundRequest(){}

	public SubmitRefundRequest(Parcel source) {
		super(source);
		// This is read only after super(source) has used up the parent's fields, which matches the
		// write order.
		setRefundSourceTransactionRequestId(source.readString());
	}
    
    public static final Parcelable.Creator<SubmitRefundRequest> CREATOR = new SubmitRefundRequestCreator();
}
