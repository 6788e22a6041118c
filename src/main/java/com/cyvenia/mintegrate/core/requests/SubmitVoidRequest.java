/*
 * Carries a void submission as a Parcelable. It holds the shared submit fields from
 * SubmitRequestBase plus the request id of the transaction to void, and writes and reads that id
 * last, after the parent's block.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitVoidRequest extends SubmitRequestBase
{
	private String voidSourceTransactionRequestId;

	public String getVoidSourceTransactionRequestId() {
		return voidSourceTransactionRequestId;
	}

	public void setVoidSourceTransactionRequestId(
			String voidSourceTransactionRequestId) {
		this.voidSourceTransactionRequestId = voidSourceTransactionRequestId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(getVoidSourceTransactionRequestId());
	}
	
	public SubmitVoidRequest(){}
	public SubmitVoidRequest(Parcel source)
	{
		super(source);
		// This is read only after super(source) has used up the parent's fields.
		setVoidSourceTransactionRequestId(source.readString());
	}
    
    public static final Parcelable.Creator<SubmitVoidRequest> CREATOR = new SubmitVoidRequestCreator();


	@Override
	public int describeContents() {
		return 0;
	}
}
