package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscriber that hands a single deferred value to the child subscriber once
 * both the value and a downstream request have arrived.
 */
public abstract class SingleDelayedProducer<T, R> extends Subscriber<T> {
    public final Subscriber<? super R> child;

    public R value;

    /**
     * Read by onCompleted to choose between handing value to complete and completing with no
     * onNext.
     */
    public boolean hasValue;

    // 0 = idle, 1 = requested, 2 = value stored, 3 = value emitted
    public final AtomicInteger state;

    public SingleDelayedProducer(Subscriber<? super R> child) {
        this.child = child;
        this.state = new AtomicInteger();
    }

    @Override
    public final void setProducer(Producer producer) {
        // Asks upstream for everything at once, since only the value held at completion is
        // forwarded.
        producer.request(Long.MAX_VALUE);
    }

    public final void emitCompleted() {
        child.onCompleted();
    }

    /**
     * Whichever of complete and request2 arrives second emits the value, so the child sees it only
     * after both a value and a request.
     */
    public final void complete(R v) {
        final Subscriber<? super R> c = child;
        for (;;) {

            int s = state.get();

            // completed/avoid duplication or unsubscribed?
            if (s == 2 || s == 3 || c.isUnsubscribed()) {
                return;
            }

            // downstream requested?
            if (s == 1) {
                c.onNext(v);
                if (!c.isUnsubscribed()) {
                    c.onCompleted();
                }
                // Marks emission done; later complete or request2 calls see 3 and return.
                state.lazySet(3);
                return;
            }

            // otherwise, put in the value and indicate that terminal state arrived
            value = v;

            // value is written before this CAS, so request2 reads it once it sees state 2. If the
            // CAS fails, a request arrived meanwhile; the loop retries and emits on the state 1
            // path.
            if (state.compareAndSet(0, 2)) {
                return;
            }
        }
    }

    /**
     * Zero is ignored and a negative amount throws. Any positive amount counts as a single
     * request.
     */
    public final void request2(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        if (n == 0) {
            return;
        }
        final Subscriber<? super R> c = child;
        // Loops because the CAS from 0 to 1 fails when complete stores a value concurrently; the
        // next pass takes the state 2 path.
        for (;;) {

            int s = state.get();

            // completed/avoid duplication or unsubscribed?
            if (s == 1 || s == 3 || c.isUnsubscribed()) {
                return;
            }

            // complete signal already arrived?
            if (s == 2) {
                // Only the thread that moves 2 to 3 emits, so the value is never delivered twice.
                if (state.compareAndSet(2, 3)) {
                    c.onNext(value);
                    if (!c.isUnsubscribed()) {
                        c.onCompleted();
                    }
                }
                return;
            }

            // otherwise, indicate the request amount

            if (state.compareAndSet(0, 1)) {
                return;
            }
        }
    }

    /**
     * Registers with the child subscriber and gives it a producer that
     * forwards its requests to this subscriber.
     */
    public final void start() {
        final Subscriber<? super R> c = child;
        c.add(this);
        c.setProducer(new DelayedRequest(this));
    }

    public final void subscribeTo(Observable<? extends T> o) {
        start();
        o.unsafeSubscribe(this);
    }

    @Override
    public void onCompleted() {
        if (hasValue) {
            complete(value);
        } else {
            emitCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Drops the held value; the child gets onError and no onNext.
        value = null;
        child.onError(e);
    }

    public static final class DelayedRequest implements Producer {
        public final SingleDelayedProducer<?, ?> parent;

        public DelayedRequest(SingleDelayedProducer<?, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            parent.request2(n);
        }
    }
}
