package com.google.android.gms.common.api;

/** Stand-in for Google sign-in, not rebuilt here: see GoogleSignIn. */
public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
