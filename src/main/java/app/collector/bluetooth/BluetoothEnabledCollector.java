/*
 * Reports whether Bluetooth is switched on, as a Boolean under its key, using the parent's
 * permission and adapter checks.
 */
package app.collector.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.collector.base.DataCollectionException;

import unnamed.StringDecoder;

public class BluetoothEnabledCollector extends BluetoothCollector {

    @Override
    public String getKey() {
        return StringDecoder.decode(-24591525477424L);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public Object collectData(Context context) throws DataCollectionException {
        return getEnabled(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public Boolean getEnabled(Context context) throws DataCollectionException {
        final BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return null;
    }

}
