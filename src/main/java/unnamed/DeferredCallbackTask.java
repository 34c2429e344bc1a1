/*
 * Runnable that invokes the callback of the given PropertyStore, reading the callback field when
 * it runs rather than when the task is built.
 */
package unnamed;

public final class DeferredCallbackTask implements Runnable {
    public final PropertyStore target;

    public DeferredCallbackTask(PropertyStore target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.callback.invoke();
    }
}
