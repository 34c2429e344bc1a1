/*
 * Builds a subscriber that passes completion and errors straight through but drops the first count
 * onNext values, tracking them in a per-subscription counter.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;

/**
 * Skips the first 'n' elements from the source Observable.
 *
 * @param <T>
 *          the value type
 */
public final class SkipFirstOperator<T>
implements Observable.Operator<T, T> {

    public final int count;

    public SkipFirstOperator(int n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        this.count = n;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> t) {
        return new Subscriber<T>(t) {
            
            public int seen;
            
            @Override
            public void onCompleted() {
                t.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                t.onError(e);
            }

            @Override
            public void onNext(T v) {
                // With count 2 and values a, b, c, seen goes 0, 1, 2 while a and b are dropped,
                // and then c reaches t.
                if (seen >= count) {
                    t.onNext(v);
                } else {
                    seen++;
                }
            }

            @Override
            public void setProducer(final Producer p) {
                t.setProducer(p);
                // Asks the producer for count extra items beyond whatever t requests, because the
                // skipped values never reach t.
                p.request(count);
            }
        };
    }
}
