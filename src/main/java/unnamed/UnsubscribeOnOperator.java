package unnamed;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Cancels the subscription on the specified scheduler if an unsubscription
 * occurs on the result of this operator.
 *
 * @param <T>
 *            the value type
 */
public class UnsubscribeOnOperator<T> implements Observable.Operator<T, T> {

    public final Scheduler scheduler;

    /**
     * Cancels the subscription on the specified scheduler if an unsubscription
     * occurs on the result of this operator.
     *
     * @param scheduler
     *            the scheduler to use to perform the unsubscription action
     */
    public UnsubscribeOnOperator(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        // The wrapper is not linked to subscriber, so downstream unsubscription reaches upstream
        // only through the scheduled action below.
        Subscriber<T> wrapper = new Subscriber<T>() {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T o) {
                subscriber.onNext(o);
            }

        };
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // A new worker is made for each unsubscription and releases itself after running,
                // so none is left behind.
                final Scheduler.Worker worker = scheduler.createWorker();
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // Unsubscribes upstream on the scheduler's thread, then frees the worker.
                        wrapper.unsubscribe();
                        worker.unsubscribe();
                    }
                });
            }
        }));
        return wrapper;
    }
}
