/*
 * Configuration request that adds a signature-verification PIN and an enable flag to the
 * RequestBase fields. The base fields come first, then the PIN, then the flag as an int; the
 * Parcel constructor reads them in that same order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class ConfigureRequest extends RequestBase {
    private String signatureVerificationPIN;
    /**
     * Boxed, so it can be null before it is set.
     */
    private Boolean enableSignatureVerification;

    public static final Parcelable.Creator<ConfigureRequest> CREATOR = new ConfigureRequestCreator();

    public ConfigureRequest() {
    }

    public ConfigureRequest(Parcel in) {
        super(in);
        setSignatureVerificationPIN(in.readString());
        // Only 1 reads back as true; any other int gives false.
        setEnableSignatureVerification(in.readInt() == 1);
    }

    public String getSignatureVerificationPIN() {
        return signatureVerificationPIN;
    }

    public void setSignatureVerificationPIN(String signatureVerificationPIN) {
        this.signatureVerificationPIN = signatureVerificationPIN;
    }

    public Boolean isEnableSignatureVerification() {
        return enableSignatureVerification;
    }

    public void setEnableSignatureVerification(Boolean enableSignatureVerification) {
        this.enableSignatureVerification = enableSignatureVerification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getSignatureVerificationPIN());
        // Null and false both become 0, so null reads back as false: Boolean.TRUE.equals(null) is
        // false, 0 is written, and 0 == 1 is false.
        dest.writeInt(Boolean.TRUE.equals(isEnableSignatureVerification()) ? 1 : 0);
    }
}
