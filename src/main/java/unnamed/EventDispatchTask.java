/*
 * Runnable that sends one event through the service's proxy, passing the stored session unless
 * skipSession is set. If no proxy is available, it logs that the data is discarded and drops the
 * event. After a send it calls EventService.onEventSent for the service.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Sends an event to the connected service.
 */
public final class EventDispatchTask implements Runnable {
    public final EventService service;
    public final Callback event;

    /**
     * Whether to send the event without the session.
     */
    public final boolean skipSession;
    public final RequestPayload session;

    public EventDispatchTask(EventService service, boolean isOnMainThread, Callback event, boolean skipSession, RequestPayload session, String tag) {
        this.service = service;
        this.event = event;
        this.skipSession = skipSession;
        this.session = session;
    }

    @Override
    public final void run() {
        EventServiceProxy connection = EventService.getServiceProxy(this.service);
        if (connection == null) {
            this.service.host.getLogger().error().log("Discarding data. Failed to send event to service");
            return;
        }
        // The null check comes after the proxy lookup, so a null event is discarded without
        // throwing when there is no proxy.
        Preconditions.checkNotNull(event);
        this.service.sendEvent(connection, skipSession ? null : session, event);
        EventService.onEventSent(this.service);
    }
}
