/*
 * Singleton java.util.logging handler that forwards each record to LogBridge. It passes the logger
 * name, a priority that LogLevels computes from the record, the message and any throwable. close
 * and flush are empty because nothing is buffered or held.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public final class ForwardingLogHandler extends Handler {

    public static final ForwardingLogHandler INSTANCE = new ForwardingLogHandler();

    @Override // java.util.logging.Handler
    public void close() {
    }

    @Override // java.util.logging.Handler
    public void flush() {
    }

    @Override // java.util.logging.Handler
    public void publish(LogRecord logRecord) {
        Intrinsics.checkNotNullParameter(logRecord, "record");
        LogBridge logBridge = LogBridge.INSTANCE;
        String loggerName = logRecord.getLoggerName();
        // A null logger name or message makes these Kotlin checks throw instead of passing null
        // on.
        Intrinsics.checkNotNullExpressionValue(loggerName, "record.loggerName");
        int priority = LogLevels.toPriority(logRecord);
        String message = logRecord.getMessage();
        Intrinsics.checkNotNullExpressionValue(message, "record.message");
        logBridge.log(loggerName, priority, message, logRecord.getThrown());
    }
}
