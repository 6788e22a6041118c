/*
 * Request that adds one muid string after the RequestBase fields, written by writeToParcel and
 * read back by the Parcel constructor in that order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class ForgotPINRequest extends RequestBase {
    private String muid;

    public static final Parcelable.Creator<ForgotPINRequest> CREATOR = new ForgotPINRequestCreator();

    public ForgotPINRequest() {
    }

    /**
     * super(in) must run first because the base fields sit at the start of the parcel.
     */
    public ForgotPINRequest(Parcel in) {
        super(in);
        setMuid(in.readString());
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getMuid());
    }
}
