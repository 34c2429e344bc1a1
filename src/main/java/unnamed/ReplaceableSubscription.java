package unnamed;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

/**
 * A subscription that holds a single, replaceable subscription.
 */
public final class ReplaceableSubscription implements Subscription {
    public final SequentialSubscription subscription;

    public ReplaceableSubscription() {
        subscription = new SequentialSubscription();
    }

    /**
     * Replaces the current subscription with the next one.
     * @param next the next Subscription, not null
     * @throws IllegalArgumentException if next is null
     */
    public void replaceSubscription(Subscription next) {
        if (next == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // replace does not unsubscribe the previous subscription. Once this holder is
        // unsubscribed, any later next is unsubscribed immediately.
        subscription.replace(next);
    }

    /**
     * Get whether the underlying subscription is unsubscribed.
     */
    @Override
    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }

    /**
     * Terminate the underlying subscription.
     */
    @Override
    public void unsubscribe() {
        subscription.unsubscribe();
    }
}
