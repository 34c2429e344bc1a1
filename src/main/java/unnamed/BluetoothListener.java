package unnamed;

import com.fentetro.fentetro.bluetooth.BtErrorCode;
import com.fentetro.fentetro.bluetooth.BtEvent;

/**
 * What BluetoothPayment reports to the screen that runs a device session.
 */
public interface BluetoothListener {

    void onBtEvent(BtEvent event);

    void onBtError(BtErrorCode code);

    // A revalue request of the machine, in minor units
    void onBtStatus(Integer status);

    // A vend request of the machine: price in minor units and selection
    void onBtResult(Integer result, String message);

    // The app code read from a machine when none is set yet
    void requestPrivacy(String codapp);

    // Movements written while online are marked with mode 2, the others with mode 1
    boolean isNetworkAvailable();
}
