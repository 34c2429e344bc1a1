/*
 * Base for the Bluetooth collectors: it declares the single permission they all need and gets the
 * adapter through the system BluetoothManager.
 */
package app.collector.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import app.collector.base.BaseDataCollector;
import app.collector.base.DataCollectionException;

import java.util.Collections;
import java.util.List;

import unnamed.StringDecoder;

public abstract class BluetoothCollector extends BaseDataCollector {

    @Override
    public List<String> requiredPermissions() {
        return Collections.singletonList(StringDecoder.decode(-24222158289968L));
    }

    /**
     * Below API 18, or when the service lookup returns null, this throws the
     * unsupported-by-platform code, so callers never receive a null manager.
     */
    public BluetoothManager getBluetoothManager(Context context) throws DataCollectionException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(StringDecoder.decode(-24346712341552L));
            if (bluetoothManager != null) {
                return bluetoothManager;
            }
        }
        throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }

    @SuppressLint("NewApi")
    public BluetoothAdapter getBluetoothAdapter(Context context) throws DataCollectionException {
        // The adapter itself can still be null; each subclass checks for that before use.
        return getBluetoothManager(context).getAdapter();
    }

}
