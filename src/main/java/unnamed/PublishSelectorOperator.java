/*
 * Each subscriber of the result gets its own multicast node, the selector's observable built on
 * it, and one subscription to the source. Source items reach only subscriptions made inside the
 * selector, and the selector's output goes to the child.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribePublishMulticast;
import rx.internal.util.RxRingBuffer;
import rx.observables.ConnectableObservable;

    /**
     * Shares one subscription to the source with the observable returned by a selector.
     */
    public abstract class PublishSelectorOperator<T> extends ConnectableObservable<T> {

    public static <T, R> Observable<R> publish(Observable<? extends T> source, final Func1<? super Observable<T>, ? extends Observable<R>> selector) {
        return publishWithSelector(source, selector, false);
    }

    public static <T, R> Observable<R> publishWithSelector(final Observable<? extends T> source, final Func1<? super Observable<T>, ? extends Observable<R>> selector, final boolean delayError) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> child) {

                // RxRingBuffer.SIZE sets how many items the multicast buffers; delayError decides
                // whether a source error waits until buffered items are delivered.
                final OnSubscribePublishMulticast<T> multicast= new OnSubscribePublishMulticast<T>(RxRingBuffer.SIZE, delayError);

                // Unsubscribing the child also cancels the shared source subscription.
                child.add(multicast);

                final Subscriber<R> r = new Subscriber<R>() {

                    @Override
                    public void setProducer(final Producer producer) {
                        // Passes the selector output's producer to the child, so the child's
                        // requests reach that output directly.
                        child.setProducer(producer);
                    }

                    @Override
                    public void onCompleted() {
                        // The shared source is released as soon as the selector's output ends,
                        // even if the source still has items.
                        multicast.unsubscribe();
                        child.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        multicast.unsubscribe();
                        child.onError(e);
                    }

                    @Override
                    public void onNext(R rEmission) {
                        child.onNext(rEmission);
                    }
                };

                child.add(r);
                // The selector subscribes to the multicast before the source is connected, so its
                // subscribers are attached before any item flows.
                selector.call(Observable.unsafeCreate(multicast)).unsafeSubscribe(r);
                source.unsafeSubscribe(multicast.subscriber());
            }
        });
    }

    /**
     * Passes null as the OnSubscribe, so instances are not meant to be subscribed to; only the
     * static methods are used.
     */
    protected PublishSelectorOperator() {
        super(null);
    }

}
