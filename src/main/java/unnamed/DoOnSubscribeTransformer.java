package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.Subscribers;

/**
 * Operator that runs an Action0 each time an Observer subscribes,
 * then passes the subscriber on wrapped.
 */

public class DoOnSubscribeTransformer<T> implements Observable.Operator<T, T> {
    /**
     * Action to be performed by the Transformer
     */
    public final Action0 action;

    /**
     * Transformer constructor
     * @param action action to run on each subscription
     */
    public DoOnSubscribeTransformer(Action0 action) {
        this.action = action;
    }

    /**
     * Executes the action, then wraps the subscriber
     * @param child subscriber to wrap
     * @return the wrapped subscriber
     */
    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        // Runs at subscription time, before the child is wrapped. If the action throws, no wrapper
        // is returned.
        action.call();
        return Subscribers.wrap(child);
    }
}
