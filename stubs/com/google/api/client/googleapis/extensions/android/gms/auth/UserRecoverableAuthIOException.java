// Stand-in for the Google API client's "the user must sign in again" error (see GoogleSignIn).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {

    public UserRecoverableAuthIOException(String message) {
        super(message);
    }
}
