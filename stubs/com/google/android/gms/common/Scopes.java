package com.google.android.gms.common;

/** Stand-in for Google sign-in, not rebuilt here: see GoogleSignIn. */
public class Scopes {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
}
