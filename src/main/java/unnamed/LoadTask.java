/*
 * Runnable that, when run, looks up the owner's delegate through Dispatcher and calls prepare on
 * it. It then calls handle with the stored request and key.
 */
package unnamed;

public final class LoadTask implements Runnable {
    public final Dispatcher owner;
    public final RequestPayload request;
    public final String key;

    public LoadTask(Dispatcher owner, RequestPayload request, String key) {
        this.owner = owner;
        this.request = request;
        this.key = key;
    }

    public final void run() {
        Dispatcher.getDelegate(owner).prepare();
        Dispatcher.getDelegate(owner).handle(request, key);
    }
}
