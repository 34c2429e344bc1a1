/*
 * Stand-in for Adyen checkout 3.x's Logger (the served 3.8.3 AARs are built on the old support library and
 * cannot run with AndroidX here). Only what the app calls: the logcat level of the checkout's messages.
 */
package com.adyen.checkout.core.log;

public class Logger {

    public static int logcatLevel = android.util.Log.ERROR;

    public static void setLogcatLevel(int level) {
        logcatLevel = level;
    }
}
