/*
 * Stand-in for the measurement library's remote service interface, as AppLaunchRunnable calls it.
 */
package unnamed;

import android.os.RemoteException;

public interface MeasurementService {
    void sendAppLaunch(LaunchData launchData) throws RemoteException;
}
