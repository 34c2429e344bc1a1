/*
 * Stand-in for the measurement library's binder of its service, which hands each call on to the service it
 * is given (the copies reach it as handler, target, delegate and settings); building and sending a request is
 * left to a subclass.
 */
package unnamed;

public abstract class Dispatcher {

    public final Service service;

    protected Dispatcher(Service service) {
        this.service = service;
    }

    public interface Service {
        void prepare();

        void dispatch(Callback callback);

        void handleNullValue(gy2 request, Callback callback);

        void handleValue(gy2 request, Callback callback);

        void handle(RequestPayload request, String key);

        Environment.Config getFlags();
    }

    public static Service getHandler(Dispatcher dispatcher) {
        return dispatcher.service;
    }

    public static Service getTarget(Dispatcher dispatcher) {
        return dispatcher.service;
    }

    public static Service getDelegate(Dispatcher dispatcher) {
        return dispatcher.service;
    }

    public static Service getSettings(Dispatcher dispatcher) {
        return dispatcher.service;
    }

    public abstract RequestPayload createRequest(RequestPayload request, Callback callback);

    public abstract void dispatchRequest(RequestPayload request, Callback callback);

    public abstract void sendRequest(RequestPayload request, Callback callback);

    public static void sendRequest(Dispatcher dispatcher, RequestPayload request, Callback callback) {
        dispatcher.sendRequest(request, callback);
    }
}
