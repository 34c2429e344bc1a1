package unnamed;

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
        NullChecks.checkParameterNotNull(logRecord, "record");
        LogBridge logBridge = LogBridge.INSTANCE;
        String loggerName = logRecord.getLoggerName();
        NullChecks.checkValueNotNull(loggerName, "record.loggerName");
        int priority = LogLevels.toPriority(logRecord);
        String message = logRecord.getMessage();
        NullChecks.checkValueNotNull(message, "record.message");
        logBridge.log(loggerName, priority, message, logRecord.getThrown());
    }
}
