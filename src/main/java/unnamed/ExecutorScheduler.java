/*
 * Adapts an Executor to the RxJava 1 Scheduler API. Each worker puts actions in a concurrent queue
 * and uses an atomic work-in-progress counter, so one executor task at a time drains the queue, in
 * submission order. Delayed actions wait on a shared scheduled executor and then enter the same
 * queue through schedule. A CompositeSubscription tracks the worker's pending actions, so
 * unsubscribing the worker cancels them and clears the queue.
 */
package unnamed;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.GenericScheduledExecutorService;
import rx.internal.schedulers.ScheduledAction;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scheduler that wraps an arbitrary {@link Executor} instance.
 */
public final class ExecutorScheduler extends Scheduler {
    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    /**
     * Worker that schedules tasks on the executor indirectly through a trampoline mechanism
     */
    public static final class ExecutorWorker extends Scheduler.Worker implements Runnable {
        public final Executor      executor;
        public final ConcurrentLinkedQueue<ScheduledAction> queue;
        /**
         * Counts actions offered but not yet consumed by run. Only the change from 0 to 1 submits
         * the worker to the executor.
         */
        public final AtomicInteger wip;

        //keeps track of all actions scheduled by this worker and lets them be cancelled when unsubscribed
        public final CompositeSubscription subscriptions;
        /**
         * Shared timer used only to wait out delays. When the delay ends, the action moves onto
         * the executor through schedule.
         */
        public final ScheduledExecutorService scheduler;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
            this.queue = new ConcurrentLinkedQueue<ScheduledAction>();
            this.wip = new AtomicInteger();
            this.subscriptions = new CompositeSubscription();
            this.scheduler = GenericScheduledExecutorService.getInstance();
        }

        /**
         * The ScheduledAction is tied to subscriptions, so it leaves the set when it finishes or
         * is cancelled.
         */
        @Override
        public Subscription schedule(Action0 action) {
            if (isUnsubscribed()) {
                return Subscriptions.empty();
            }

            action = RxJavaHooks.onScheduledAction(action);

            ScheduledAction run = new ScheduledAction(action, subscriptions);
            subscriptions.add(run);

            queue.offer(run);
            // Only the caller that raises the count from zero starts a drain. Other callers rely
            // on the running loop in run to reach their action.
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RejectedExecutionException ex) {
                    // cleanup if the executor rejects the task
                    subscriptions.remove(run);
                    // Undoes the increment, so a later schedule call sees zero again and retries
                    // the executor.
                    wip.decrementAndGet();

                    RxJavaHooks.onError(ex);
                    throw ex;
                }
            }

            return run;
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Zero or negative delays are scheduled at once.
            if (delayTime <= 0) {
                return schedule(action);
            }

            if (isUnsubscribed()) {
                return Subscriptions.empty();
            }

            final Action0 delegateAction = RxJavaHooks.onScheduledAction(action);
            // first holds the timer task, and second stands for the whole delayed action. second
            // points at first at the start, so a cancel during the delay cancels the timer task.
            final ReplaceableSubscription first = new ReplaceableSubscription();
            final ReplaceableSubscription second = new ReplaceableSubscription();
            second.replaceSubscription(first);
            subscriptions.add(second);

            // Returned to the caller. Unsubscribing it removes second from the worker's set, which
            // in RxJava 1 also unsubscribes second and whatever it points to at that moment.
            final Subscription removeSubscription = Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    subscriptions.remove(second);
                }
            });

            ScheduledAction remove = new ScheduledAction(new Action0() {
                @Override
                public void call() {
                    // Skips the action if the caller cancelled while the delay was running.
                    if (second.isUnsubscribed()) {
                        return;
                    }
                    Subscription s2 = schedule(delegateAction);
                    // Replace the subscription to the executed task
                    // so that a fast unsubscription wont have to cancel the ScheduledAction
                    second.replaceSubscription(s2);
                    // Only a real ScheduledAction can carry removeSubscription, so second leaves
                    // the worker's set once the queued action completes or is cancelled. The empty
                    // subscription that an unsubscribed worker returns gets nothing.
                    if (s2.getClass() == ScheduledAction.class) {
                        ((ScheduledAction)s2).add(removeSubscription);
                    }
                }
            });

            first.replaceSubscription(remove);
            try {
                // The timer's future is added to remove, so cancelling remove also cancels the
                // pending timer.
                remove.add(this.scheduler.schedule(remove, delayTime, unit));
                return removeSubscription;
            } catch (RejectedExecutionException ex) {
                RxJavaHooks.onError(ex);
                throw ex;
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }


        /**
         * Drains the queue on the executor thread, using one wip decrement per polled action. The
         * loop ends when the count reaches zero, so actions queued during the drain run in the
         * same pass. For example, two quick schedule calls leave wip at 2, and the loop body runs
         * twice.
         */
        @Override
        public void run() {
            do {
                // Checked both before and after polling, so an unsubscribe in between drops the
                // rest of the queue instead of running the polled action.
                if (subscriptions.isUnsubscribed()) {
                    queue.clear();
                    return;
                }
                ScheduledAction sa = queue.poll();
                if (sa == null) {
                    return;
                }
                // skip actions that were cancelled while they were queued
                if (sa.isUnsubscribed()) {
                    // In a do-while, continue still reaches the while test, so a cancelled action
                    // still uses up its count.
                    continue;
                }
                if (subscriptions.isUnsubscribed()) {
                    queue.clear();
                    return;
                }

                sa.run();
            } while (wip.decrementAndGet() != 0);
        }

        @Override
        public void unsubscribe() {
            // Cancels every tracked action, delayed ones included, then drops whatever is still
            // queued.
            subscriptions.unsubscribe();
            queue.clear();
        }

    }
}
