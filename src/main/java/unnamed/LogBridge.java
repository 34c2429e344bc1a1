package unnamed;

import android.util.Log;

/**
 * Writes a java.util.logging record to android.util.Log, under the logger's name as tag, in pieces
 * that fit Log's line limit.
 */
public final class LogBridge {
    public static final LogBridge INSTANCE = new LogBridge();
    public static final int MAX_LOG_LENGTH = 4000;

    public void log(String loggerName, int priority, String message, Throwable thrown) {
        String tag = loggerName.length() > 23 ? loggerName.substring(0, 23) : loggerName;
        if (!Log.isLoggable(tag, priority)) {
            return;
        }
        String logMessage = thrown != null ? message + "\n" + Log.getStackTraceString(thrown) : message;
        for (int i = 0, length = logMessage.length(); i < length; i += MAX_LOG_LENGTH) {
            Log.println(priority, tag, logMessage.substring(i, Math.min(length, i + MAX_LOG_LENGTH)));
        }
    }
}
