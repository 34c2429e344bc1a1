/*
 * Stand-in for Adyen checkout 3.x's Logger (the served 3.8.3 AARs are built on the old support library and
 * cannot run with AndroidX here). Only what the app calls: the logcat level of the checkout's messages; and
 * what the copies in unnamed/ call, under their names (error, warn, debug and log for e, w, d and v): a
 * message at or above that level goes to logcat.
 */
package com.adyen.checkout.core.log;

import android.util.Log;

public class Logger {

    public static int logcatLevel = android.util.Log.ERROR;

    public static void setLogcatLevel(int level) {
        logcatLevel = level;
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    public static void warn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void log(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    private static void print(int level, String tag, String message) {
        if (level >= logcatLevel) {
            Log.println(level, tag, message);
        }
    }
}
