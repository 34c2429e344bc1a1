/*
 * Passes a warning and its throwable to Android's Log.w under the given tag.
 */
package atd.logging;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
