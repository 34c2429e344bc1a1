/*
 * Stand-in for the exception that Firebase Auth (not served) throws, under this name, when a server reply
 * cannot be parsed. It keeps its message and cause.
 */
package com.google.android.gms.internal.firebase_auth_api;

public class zzpz extends Exception {

    public zzpz(String message, Throwable cause) {
        super(message, cause);
    }
}
