/*
 * Carries a signature verification step with a PIN string and flags for cancelling and for last
 * attempt. It parcels them after the RequestBase fields in the order PIN, cancelling, last
 * attempt.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class VerifySignatureRequest extends RequestBase
{
	private boolean cancelling;
	private boolean lastAttempt;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	private String pin;

	public boolean isCancelling() {
		return cancelling;
	}

	public void setCancelling(boolean cancelling) {
		this.cancelling = cancelling;
	}

	public boolean isLastAttempt() {
		return lastAttempt;
	}

	public void setLastAttempt(boolean lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(getPin());
		// Each flag is sent as 1 or 0, and the constructor treats only 1 as true, so any other int
		// reads back as false.
		dest.writeInt(isCancelling()?1:0);
		dest.writeInt(isLastAttempt()?1:0);
	}

	public VerifySignatureRequest(){}
	public VerifySignatureRequest(Parcel source) {
		super(source);
		setPin(source.readString());
		setCancelling(source.readInt() == 1);
		setLastAttempt(source.readInt() == 1);
	}

	public static final Parcelable.Creator<VerifySignatureRequest> CREATOR = new VerifySignatureRequestCreator();
}
