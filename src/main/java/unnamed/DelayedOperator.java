/*
 * Moves upstream items through a single-producer single-consumer queue and emits them to the child
 * from a scheduler worker. BufferedSubscriber installs a Producer on the child, so downstream
 * requests add to requested and call drain. onNext queues items, while onError and onCompleted set
 * error and done; each then calls drain. The wip counter keeps the emission loop in call running
 * on at most one thread at a time, and that loop refills upstream demand in batches of limit.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.MissingBackpressureException;
import rx.functions.Action0;
import rx.internal.operators.NotificationLite;
import rx.internal.schedulers.ImmediateScheduler;
import rx.internal.util.RxRingBuffer;
import rx.internal.util.atomic.SpscAtomicArrayQueue;
import rx.internal.util.unsafe.SpscArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;
import rx.plugins.RxJavaHooks;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes upstream events to the downstream through a bounded queue that is drained
 * on a worker of the given scheduler.
 * @param <T> the element type
 */
public final class DelayedOperator<T> implements Observable.Operator<T, T> {
    /**
     * Scheduler whose worker runs the drain loop; an ImmediateScheduler skips the wrapping.
     */
    public final Scheduler producer;
    public final boolean delayError;
    public final int bufferSize;

    public DelayedOperator(Scheduler scheduler, boolean delayError, int bufferSize) {
        this.producer = scheduler;
        this.delayError = delayError;
        // A non-positive size falls back to RxRingBuffer.SIZE; BufferedSubscriber repeats the
        // same check.
        this.bufferSize = (bufferSize > 0) ? bufferSize : RxRingBuffer.SIZE;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> t) {
        if (producer instanceof ImmediateScheduler) {
            // this scheduler gets no queue in front of the subscriber
            return t;
        }
        DelayedOperator.BufferedSubscriber<T> b = new DelayedOperator.BufferedSubscriber<T>(producer, t, delayError, bufferSize);
        b.init();
        return b;
    }

    public static final class BufferedSubscriber<T> extends Subscriber<T> implements Action0 {
        public final Subscriber<? super T> child;
        public final Scheduler.Worker worker;
        public final Queue<Object> queue;
        public final boolean delayError;
        /**
         * Refill batch size, three quarters of the buffer: a bufferSize of 128 gives 128 - 32 =
         * 96.
         */
        public final int limit;

        public final AtomicLong requested = new AtomicLong();
        /**
         * Pending drain signals. Only the 0-to-1 transition schedules call, which loops until it
         * brings the count back to 0.
         */
        public final AtomicLong wip = new AtomicLong();

        public volatile boolean done;
        /**
         * Written before the volatile done is set, so a thread that sees done also sees the error.
         */
        public Throwable error;

        /**
         * Items emitted since the last refill; touched only inside call.
         */
        public long emitted;

        public BufferedSubscriber(Scheduler producer, Subscriber<? super T> child, boolean delayError, int bufferSize) {
            this.child = child;
            this.worker = producer.createWorker();
            this.delayError = delayError;
            if (bufferSize <= 0) {
                bufferSize = RxRingBuffer.SIZE;
            }
            this.limit = bufferSize - (bufferSize >> 2);
            if (UnsafeAccess.isUnsafeAvailable()) {
                queue = new SpscArrayQueue<Object>(bufferSize);
            } else {
                queue = new SpscAtomicArrayQueue<Object>(bufferSize);
            }

            // ask upstream for as many items as the queue can hold
            request(bufferSize);
        }

        @Override
        public void call() {
            // Counts the increment that scheduled this run.
            long missed = 1L;
            long e = emitted;
            Queue<Object> q = queue;
            Subscriber<? super T> child = this.child;

            for (;;) {

                long r = requested.get();

                while (r != e) {
                    // done is read before polling, so an empty poll after a true done means no
                    // item can still arrive.
                    boolean d = done;
                    Object v = q.poll();
                    boolean empty = v == null;

                    if (checkTerminated(d, empty, child, q)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    child.onNext(NotificationLite.getValue(v));

                    e++;
                    // After limit items, e is taken off requested and asked for again from
                    // upstream. With limit 96 and requested 200, requested drops to 104 and r
                    // follows. A request of Long.MAX_VALUE stays unbounded.
                    if (e == limit) {
                        r = BackpressureUtils.subtractChecked(requested, e);
                        request(e);
                        e = 0L;
                    }
                }

                // Demand is used up, but a completion or error must still be delivered without
                // waiting for another request.
                if (r == e) {
                    if (checkTerminated(done, q.isEmpty(), child, q)) {
                        return;
                    }
                }

                emitted = e;
                // A nonzero result means drain was called during this pass, so the loop runs again
                // instead of leaving an item stranded.
                missed = wip.addAndGet(-missed);
                if (missed == 0L) {
                    break;
                }
            }
        }

        /**
         * Returns true when the child has unsubscribed, which discards the queue, or, without
         * delayError, once the error or completion has been delivered.
         */
        public boolean checkTerminated(boolean d, boolean empty, Subscriber<? super T> a, Queue<Object> q) {
            if (a.isUnsubscribed()) {
                q.clear();
                return true;
            }

            if (d) {
                // The error or completion waits until the queue is empty, so every buffered item
                // is emitted first.
                if (delayError) {
                    if (empty) {
                        Throwable e = error;
                        // The finally block releases the worker even if the child's callback
                        // throws.
                        try {
                            if (e != null) {
                                a.onError(e);
                            } else {
                                a.onCompleted();
                            }
                        } finally {
                            worker.unsubscribe();
                        }
                    }
                } else {
                    // An error drops the buffered items and goes out at once; completion still
                    // waits for an empty queue.
                    Throwable e = error;
                    if (e != null) {
                        q.clear();
                        try {
                            a.onError(e);
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    } else
                    if (empty) {
                        try {
                            a.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        public void init() {
            final Subscriber<? super T> child = this.child;
            Producer producer = new Producer() {
                @Override
                public void request(long n) {
                    // Requests of zero or less are ignored; positive ones add to requested, capped
                    // at Long.MAX_VALUE.
                    if (n > 0) {
                        BackpressureUtils.addCapGet(requested, n);
                        drain();
                    }
                }
            };

            child.setProducer(producer);

            // Unsubscribing the child also stops the worker and this upstream subscription.
            child.add(worker);
            child.add(this);
        }

        public void drain() {
            if (wip.getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (isUnsubscribed() || done) {
                return;
            }

            Queue<Object> q = queue;

            // A full queue means upstream sent more than was requested.
            if (!q.offer(NotificationLite.next(t))) {
                onError(new MissingBackpressureException());
                return;
            }

            drain();
        }

        @Override
        public void onError(Throwable t) {
            if (isUnsubscribed() || done) {
                // Signals that arrive after termination go to the global hook rather than to the
                // child.
                RxJavaHooks.onError(t);
                return;
            }

            error = t;
            done = true;

            drain();
        }

        @Override
        public void onCompleted() {
            if (isUnsubscribed() || done) {
                return;
            }

            done = true;
            drain();
        }
    }
}
