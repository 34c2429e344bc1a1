/*
 * Stand-in for a protobuf enum that Firebase Auth shades under this name (firebase-auth is not served).
 * Its numbered values are not known, so it holds only UNRECOGNIZED: zzb(number) finds no value for any
 * number, and UNRECOGNIZED has no number, as in the protobuf runtime.
 */
package com.google.android.gms.internal.firebase_auth_api;

public enum zzid {
    UNRECOGNIZED;

    public static zzid zzb(int number) {
        return null;
    }

    public final int zza() {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
}
