// Stand-in for Google sign-in's client (see GoogleSignIn): signing out forgets the account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {

    public void signOut() {
        GoogleSignIn.account = null;
    }

    public void revokeAccess() {
        GoogleSignIn.account = null;
    }
}
