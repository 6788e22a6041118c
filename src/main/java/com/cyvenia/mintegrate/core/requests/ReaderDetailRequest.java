/*
 * Request with no fields of its own; it parcels only the RequestBase auth token and external data,
 * through the base constructor and base writeToParcel.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class ReaderDetailRequest extends RequestBase {
    public static final Parcelable.Creator<ReaderDetailRequest> CREATOR = new ReaderDetailRequestCreator();

    public ReaderDetailRequest() {
    }

    public ReaderDetailRequest(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
