/*
 * Stand-in for the measurement library's store of events and user properties. It keeps the host it is given
 * (the copies name it host and service) and its callback; the writes and the event handling are left to a
 * subclass.
 */
package unnamed;

import android.os.Bundle;

public abstract class PropertyStore {

    public final Environment host;
    public final Environment service;
    public final Hook callback;

    protected PropertyStore(Environment host, Hook callback) {
        this.host = host;
        this.service = host;
        this.callback = callback;
    }

    public interface Hook {
        void invoke();
    }

    public abstract void setProperty(String key, String namespace, Object value, long timestamp);

    public abstract void updateEvent(StoreEvent event);

    public abstract void handleEvent(StoreEvent event, int index, long timestamp, boolean flag, boolean force);

    public static void handleEvent(PropertyStore store, StoreEvent event, int index, long timestamp, boolean flag, boolean force) {
        store.handleEvent(event, index, timestamp, flag, force);
    }

    public abstract void logEvent(String name, String origin, long timestamp, Bundle params, boolean flagA, boolean flagB, boolean flagC, String extra);
}
