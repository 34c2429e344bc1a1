/*
 * Adapts three callbacks into an Observer: each notification goes straight to its matching action,
 * with no null checks, no guard against calls after a terminal event, and no catching of
 * exceptions the actions throw.
 */
package unnamed;

import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

public final class ActionSubscriber<T>
implements Observer<T> {

    public final Action1<? super T> onNextAction;

    public final Action1<? super Throwable> onErrorAction;

    public final Action0 onCompletedAction;

    @Override
    public final void onCompleted() {
        this.onCompletedAction.call();
    }

    @Override
    public final void onError(Throwable e) {
        this.onErrorAction.call(e);
    }

    @Override
    public final void onNext(T t) {
        this.onNextAction.call(t);
    }

    /**
     * Arguments are stored as given, so a null action fails only when its event arrives.
     */
    public ActionSubscriber(Action1<? super T> onNextAction, Action1<? super Throwable> onErrorAction, Action0 onCompletedAction) {
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompletedAction = onCompletedAction;
    }

}
