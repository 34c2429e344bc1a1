/*
 * Stand-in for the immutable byte string of the protobuf runtime that Firebase Auth shades under this name
 * (firebase-auth is not served). Only what the copied messages use: the empty string zzb, their default.
 */
package com.google.android.gms.internal.firebase_auth_api;

public final class zzyu {

    public static final zzyu zzb = new zzyu();

    private zzyu() {
    }
}
