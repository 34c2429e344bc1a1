/*
 * Stand-in for Adyen checkout 3.x's CallResult (the served 3.8.3 AARs are built on the old support library
 * and cannot run with AndroidX here): what the app's DropInService answers to a call.
 */
package com.adyen.checkout.dropin.service;

public class CallResult {

    public enum ResultType {
        FINISHED,
        ACTION,
        ERROR
    }

    public final ResultType type;
    public final String content;

    public CallResult(ResultType type, String content) {
        this.type = type;
        this.content = content;
    }
}
