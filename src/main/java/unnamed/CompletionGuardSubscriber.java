package unnamed;

public abstract class CompletionGuardSubscriber<T, R> extends DeferredResultSubscriber<T, R> {
    public boolean terminated;

    public CompletionGuardSubscriber(SubscriberBase<? super R> actual) {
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
        // An error arriving after termination goes to ErrorHooks instead of downstream.
        if (!terminated) {
            terminated = true;
            super.onError(e);
        } else {
            ErrorHooks.handleError(e);
        }
    }
}
