/*
 * A Runnable that, when run, passes the holder's listener and the stored component name to
 * ConnectionManager.handleDisconnect, so the call can be posted and run later.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceConnectionTask implements Runnable {

    public final ConnectionHolder vodClientService;
    public final ComponentName component;

    public ServiceConnectionTask(ConnectionHolder vodClientService, ComponentName component) {
        this.vodClientService = vodClientService;
        this.component = component;
    }

    @Override
    public final void run() {
        ConnectionManager.handleDisconnect(vodClientService.listener, component);
    }

}
