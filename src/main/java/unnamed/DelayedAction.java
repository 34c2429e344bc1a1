package unnamed;

public class DelayedAction implements is4 {
    public final cs4.a worker;
    public final is4 action;
    public final long delayMillis;

    public DelayedAction(is4 action, cs4.a worker, long delayMillis) {
        this.action = action;
        this.worker = worker;
        this.delayMillis = delayMillis;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        // Sleeps only for a positive difference; zero or negative runs the action without waiting.
        long delay = delayMillis - worker.a();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
                // After an interrupt the action still runs unless the worker was unsubscribed.
                hs4.c(e);
            }
        }

        // Checked again because the worker may be unsubscribed during the sleep.
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
