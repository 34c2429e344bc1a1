package unnamed;

import rx.internal.operators.OnSubscribePublishMulticast;

    /**
     * Shares one subscription to the source with the observable returned by a selector.
     */
    public final class PublishSelectorOperator<T> extends rw4<T> {

    public static <T, R> zr4<R> publish(zr4<? extends T> source, final os4<? super zr4<T>, ? extends zr4<R>> selector) {
        // Errors are not delayed in this form.
        return publishWithSelector(source, selector, false);
    }

    public static <T, R> zr4<R> publishWithSelector(final zr4<? extends T> source, final os4<? super zr4<T>, ? extends zr4<R>> selector, final boolean delayError) {
        return zr4.x0(new zr4.a<R>() {
            @Override
            public void call(final fs4<? super R> child) {

                final OnSubscribePublishMulticast<T> multicast= new OnSubscribePublishMulticast<T>(cv4.o0, delayError);

                // Registering the multicast with the child first ties the shared subscription to
                // the child's lifetime.
                child.a(multicast);

                final fs4<R> r = new fs4<R>() {

                    @Override
                    public void e(final bs4 producer) {
                        child.e(producer);
                    }

                    @Override
                    public void onCompleted() {
                        // A terminal event from the selector's output releases the shared source
                        // before the child is told.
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

                child.a(r);
                // The selector's output is subscribed before the source, so subscribers made
                // inside the selector are in place before items flow.
                selector.call(zr4.x0(multicast)).y0(r);
                source.y0(multicast.subscriber());
            }
        });
    }

    protected PublishSelectorOperator() {
        super(null);
    }

}
