package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google sign-in, not rebuilt here: see GoogleSignIn. */
public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
