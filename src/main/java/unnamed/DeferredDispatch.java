/*
 * Runnable that hands one stored Callback to the Dispatcher's handler, calling prepare() on the
 * handler before dispatch() on each run.
 */
package unnamed;

public final class DeferredDispatch implements Runnable {
    public final Dispatcher dispatcher;
    public final Callback mActionToPerform;

    public DeferredDispatch(Dispatcher dispatcher, Callback action) {
        this.dispatcher = dispatcher;
        this.mActionToPerform = action;
    }

    @Override
    public final void run() {
        Dispatcher.getHandler(this.dispatcher).prepare();
        Dispatcher.getHandler(this.dispatcher).dispatch(this.mActionToPerform);
    }
}
