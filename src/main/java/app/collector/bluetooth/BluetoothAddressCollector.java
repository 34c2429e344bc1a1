/*
 * Reports the local Bluetooth adapter's hardware address under its key, relying on the parent for
 * the permission and manager checks.
 */
package app.collector.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.collector.base.DataCollectionException;

import unnamed.StringDecoder;

public class BluetoothAddressCollector extends BluetoothCollector {

    @Override
    public String getKey() {
        return StringDecoder.decode(-24200683453488L);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public Object collectData(Context context) throws DataCollectionException {
        return getAddress(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getAddress(Context context) throws DataCollectionException {
        final BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter != null) {
            return adapter.getAddress();
        }
        return null;
    }

}
