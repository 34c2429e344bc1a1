/*
 * Stand-in for the measurement library's service client as ServiceConnectionTask names it: what it does on
 * a disconnect is left to a subclass.
 */
package unnamed;

import android.content.ComponentName;

public abstract class ConnectionManager {

    public abstract void handleDisconnect(ComponentName component);

    public static void handleDisconnect(ConnectionManager manager, ComponentName component) {
        manager.handleDisconnect(component);
    }
}
