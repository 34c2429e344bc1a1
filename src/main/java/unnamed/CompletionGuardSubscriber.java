/*
 * Guards a single-value subscriber so that at most one terminal signal reaches the
 * SingleDelayedProducer base. A repeated onCompleted is dropped silently.
 */
package unnamed;

import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public abstract class CompletionGuardSubscriber<T, R> extends SingleDelayedProducer<T, R> {
    /**
     * Set by the first onCompleted or onError and never cleared, so later terminal calls never
     * reach super.
     */
    public boolean terminated;

    public CompletionGuardSubscriber(Subscriber<? super R> actual) {
        super(actual);
    }

    @Override
    public void onCompleted() {
        if (terminated) {
            return;
        }
        terminated = true;
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // An error arriving after termination goes to RxJavaHooks instead of downstream.
        if (!terminated) {
            terminated = true;
            super.onError(e);
        } else {
            RxJavaHooks.onError(e);
        }
    }
}
