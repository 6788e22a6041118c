/*
 * Parcels its own amount, a refund flag, a transaction request id and an int container resource id
 * after the RequestBase fields. It extends RequestBase directly, so none of the SubmitRequestBase
 * fields travel with it. It also declares VTPaymentCallback, a callback for SubmitPaymentResponse
 * with two extra notifications.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

/**
 * Used to perform a Virtual Terminal transaction
 */
public final class SubmitVTPaymentRequest extends RequestBase
{
	private String amount;
	private String transactionRequestId;
	private boolean refund;
	/**
	 * Defaults to 0 and is parcelled as a plain int, so 0 survives a round trip unchanged.
	 */
	private int containerResID = 0;

	public String getAmount()
	{
		return amount;
	}

	public int getContainerResID()
	{
		return containerResID;
	}

	public String getTransactionRequestId()
	{
		return transactionRequestId;
	}

	public boolean isRefund()
	{
		return refund;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public void setContainerResID(int containerResID)
	{
		this.containerResID = containerResID;
	}

	public void setRefund(boolean refund)
	{
		this.refund = refund;
	}

	public void setTransactionRequestId(String transactionRequestId)
	{
		this.transactionRequestId = transactionRequestId;
	}

	public interface VTPaymentCallback extends ResponseCallback<SubmitPaymentResponse> {
		void onPageLoaded();
		void onPaymentProgress();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(getAmount());
	    // The write order is amount, refund flag, request id, then container id. The Parcel
	    // constructor reads the fields back in exactly this order.
	    dest.writeInt(refund?1:0);
	    dest.writeString(getTransactionRequestId());
	    dest.writeInt(getContainerResID());
	}

	public SubmitVTPaymentRequest(){}

	public SubmitVTPaymentRequest(Parcel source)
	{
	    super(source);
	    setAmount(source.readString());
	    setRefund(source.readInt()==1);
	    setTransactionRequestId(source.readString());
	    setContainerResID(source.readInt());
	}
	public static final Parcelable.Creator<SubmitVTPaymentRequest> CREATOR = new SubmitVTPaymentRequestCreator();
}
