/*
 * Login request carrying a user id and PIN after the RequestBase fields, parcelled id then PIN.
 * LoginCallback adds three callbacks to a LoginResponse ResponseCallback, one for each wait step
 * of a login, each given the Session.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.responses.LoginResponse;

final public class SubmitLoginRequest extends RequestBase {
    private String userID;
    private String userPin;

    public static final Parcelable.Creator<SubmitLoginRequest> CREATOR = new SubmitLoginRequestCreator();

    public SubmitLoginRequest() {
    }

    public SubmitLoginRequest(Parcel in) {
        super(in);
        setUserID(in.readString());
        setUserPin(in.readString());
    }

    /**
     * Each wait callback receives the Session so the caller can go on from that step.
     */
    public interface LoginCallback extends ResponseCallback<LoginResponse> {
        void onWaitForTerms(Session session);

        void onWaitForUserActivation(Session session);

        void onWaitForChangePIN(Session session);
    }

    public String getUserID() {
        return userID;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then id and PIN, in the same order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(getUserID());
        dest.writeString(getUserPin());
    }
}
