// Stand-in for Google sign-in (a sign-in service this build cannot reach): no account is signed in
// unless a test calls signIn; getClient's client signs it out again.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** A test's sign-in of the account with this email. */
    public static GoogleSignInAccount signIn(String email) {
        account = new GoogleSignInAccount(email);
        return account;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
