/*
 * An RxJava Scheduler whose every createWorker call returns a new NewThreadWorker built on the
 * given ThreadFactory, so that factory makes the threads and workers share no executor.
 */
package unnamed;

import rx.Scheduler;
import rx.internal.schedulers.NewThreadWorker;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryScheduler extends Scheduler{
    public final ThreadFactory threadFactory;

    public ThreadFactoryScheduler(final ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public final Scheduler.Worker createWorker() {
        return new NewThreadWorker(this.threadFactory);
    }
}
