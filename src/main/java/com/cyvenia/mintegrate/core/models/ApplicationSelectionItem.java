/*
 * Parcelable pair of an application label and an AID string. writeToParcel writes the label then
 * the AID, and the Parcel constructor reads them back in that order, so the two must change
 * together.
 */
package com.cyvenia.mintegrate.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationSelectionItem implements Parcelable {
    private String applicationLabel;
    private String aidICC;

    /**
     * Android builds instances from a Parcel through this field.
     */
    public static final Creator<ApplicationSelectionItem> CREATOR = new ApplicationSelectionItemCreator();

    public ApplicationSelectionItem() {

    }

    public ApplicationSelectionItem(Parcel in) {
        applicationLabel = in.readString();
        aidICC = in.readString();
    }

    public String getApplicationLabel() {
        return this.applicationLabel;
    }

    public String getAidICC() {
        return this.aidICC;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public void setAidICC(String aidICC) {
        this.aidICC = aidICC;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationLabel);
        dest.writeString(aidICC);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }
}
