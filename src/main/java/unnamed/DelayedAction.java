/*
 * Runs a wrapped action on the current thread once a due time on the worker's clock is reached,
 * unless the worker was unsubscribed.
 */
package unnamed;

import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Action0;

public class DelayedAction implements Action0 {
    public final Scheduler.Worker worker;
    public final Action0 action;
    public final long delayMillis;

    public DelayedAction(Action0 action, Scheduler.Worker worker, long delayMillis) {
        this.action = action;
        this.worker = worker;
        this.delayMillis = delayMillis;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        // delayMillis is an absolute time on worker.now()'s clock, not a length: due 1500 at now
        // 1000 sleeps 500 ms, and a due time already past runs at once.
        long delay = delayMillis - worker.now();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
                // The interrupt is rethrown wrapped in a RuntimeException, so the action does not run.
                Exceptions.propagate(e);
            }
        }

        // Checked again because the worker may be unsubscribed while this thread sleeps.
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
