/*
 * Deferred request dispatch: run() has the Dispatcher build a request from the stored payload and
 * callback. It then passes that request to dispatchRequest when the DIRECT_DISPATCH flag is on,
 * and to the static Dispatcher.sendRequest otherwise.
 */
package unnamed;

public final class ServiceTaskRunnable implements Runnable {
    public final Dispatcher service;
    public final RequestPayload request;
    public final Callback argument;

    @Override
    public final void run() {
        // The request that gets sent is the one createRequest returns; the stored one only feeds
        // it. The same callback goes to both steps.
        RequestPayload request = this.service.createRequest(this.request, this.argument);
        FlagRegistry.ensureLoaded();
        if (Dispatcher.getSettings(this.service).getFlags().isEnabled(null, ConfigFlags.DIRECT_DISPATCH)) {
            this.service.dispatchRequest(request, this.argument);
            return;
        }
        Dispatcher.sendRequest(this.service, request, this.argument);
    }

    public ServiceTaskRunnable(Dispatcher service, RequestPayload request, Callback argument) {
        this.service = service;
        this.request = request;
        this.argument = argument;
    }
}
