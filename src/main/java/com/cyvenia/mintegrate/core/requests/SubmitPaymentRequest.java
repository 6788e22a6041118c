/*
 * Payment request adding surcharge and tip amounts and a tipping flag to SubmitRequestBase. After
 * the superclass fields, the surcharge then the tip are parcelled as strings and read back in that
 * order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class SubmitPaymentRequest extends SubmitRequestBase {
    /**
     * Amounts are kept as strings and are not parsed or checked here.
     */
    private String tipAmount;
    private String surchargeAmount;
    /**
     * Neither written nor read by the parcel code, so a copy built from a Parcel starts with
     * false.
     */
    private boolean tippingEnabled = false;

    public static final Parcelable.Creator<SubmitPaymentRequest> CREATOR = new SubmitPaymentRequestCreator();

    public SubmitPaymentRequest() {
    }

    public SubmitPaymentRequest(Parcel in) {
        super(in);
        // The surcharge is read before the tip, mirroring writeToParcel.
        setSurchargeAmount(in.readString());
        setTipAmount(in.readString());
    }

    public String getSurchargeAmount() {
        return this.surchargeAmount;
    }

    public String getTipAmount() {
        return this.tipAmount;
    }


    public boolean isTippingEnabled() {
        return this.tippingEnabled;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTippingEnabled(boolean tippingEnabled) {
        this.tippingEnabled = tippingEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getSurchargeAmount());
        dest.writeString(getTipAmount());
    }
}
