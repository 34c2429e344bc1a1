/*
 * Stand-in for the measurement library's client of its remote service, as EventDispatchTask calls it: it
 * keeps its host and the service it is connected to (null while it is not); the sending is left to a subclass.
 */
package unnamed;

public abstract class EventService {

    public final Environment host;
    public EventServiceProxy proxy;

    protected EventService(Environment host) {
        this.host = host;
    }

    public static EventServiceProxy getServiceProxy(EventService service) {
        return service.proxy;
    }

    public abstract void sendEvent(EventServiceProxy proxy, RequestPayload session, Callback event);

    public abstract void onEventSent();

    public static void onEventSent(EventService service) {
        service.onEventSent();
    }
}
