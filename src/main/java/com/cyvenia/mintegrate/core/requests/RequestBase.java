/*
 * Base request holding an auth token and a map of external string data. Subclasses call super(in)
 * and super.writeToParcel first, so these two values sit at the start of every request parcel,
 * token before map.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestBase implements Parcelable {
    private String authToken;
    private HashMap<String, String> externalData;

    /**
     * Lets a plain RequestBase be rebuilt from a Parcel.
     */
    public static final Creator<RequestBase> CREATOR = new RequestBaseCreator();

    public RequestBase() {
    }

    protected RequestBase(Parcel in) {
        setAuthToken(in.readString());
        // The map travels as a Serializable and is cast back with an unchecked cast; a null map
        // reads back as null.
        setExternalData((HashMap<String, String>) in.readSerializable());
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public HashMap<String, String> getExternalData() {
        return externalData;
    }

    public void setExternalData(HashMap<String, String> externalData) {
        this.externalData = externalData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAuthToken());
        dest.writeSerializable(getExternalData());
    }
}
