/*
 * An Executor that hands each task to a delegate executor wrapped in a LoggingRunnable. An
 * Exception thrown by the task is then logged under the "Executor" tag instead of reaching the
 * delegate's thread.
 */
package unnamed;

import com.google.android.datatransport.runtime.logging.Logging;

import java.util.concurrent.Executor;

public class SafeExecutor implements Executor {

    public final Executor delegate;

    public SafeExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(new LoggingRunnable(command));
    }

    public static class LoggingRunnable implements Runnable {

        public final Runnable delegate;

        public LoggingRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch (Exception ex) {
                Logging.e("Executor", "Background execution failure.", ex);
            }
        }
    }
}
