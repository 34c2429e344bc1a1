/*
 * Converts a logging level into one of three Log priorities.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Maps a java.util.logging level to an android.util.Log priority.
 */
public final class LogLevels {
    public static int toPriority(LogRecord logRecord) {
        int level = logRecord.getLevel().intValue();
        // Any level above INFO, such as WARNING or SEVERE, maps to WARN; INFO maps to INFO; FINE,
        // CONFIG and lower map to DEBUG.
        if (level > Level.INFO.intValue()) {
            return Log.WARN;
        }
        return level == Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
    }
}
