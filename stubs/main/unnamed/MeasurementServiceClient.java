/*
 * Stand-in for the measurement library's client of its remote service: it keeps its host and the service it
 * is connected to (null while it is not); the sending is left to a subclass.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class MeasurementServiceClient {

    public final Environment host;
    public MeasurementService service;

    protected MeasurementServiceClient(Environment host) {
        this.host = host;
    }

    public static MeasurementService getService(MeasurementServiceClient client) {
        return client.service;
    }

    public abstract void sendData(MeasurementService service, Object data, LaunchData launchData);

    public abstract void onDataSent();

    public static void onDataSent(MeasurementServiceClient client) {
        client.onDataSent();
    }

    public abstract void fetch(AtomicReference result, String appId, String name, String tag);
}
