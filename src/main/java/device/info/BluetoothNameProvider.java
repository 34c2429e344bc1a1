/*
 * Reads the name the local Bluetooth adapter reports and declares one required permission for the
 * base class. It refuses with the unsupported code on platforms older than API 18.
 */
package device.info;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import app.collector.base.BaseDataCollector;
import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;

import unnamed.StringDecoder;

/**
 * This class provides the user-friendly name for the Bluetooth adapter.
 */
public final class BluetoothNameProvider extends BaseDataCollector {
    @Override
    public String getKey() {
        return StringDecoder.decode(-24926532926512L);
    }

    @Override
    public List<String> requiredPermissions() {
        return Collections.singletonList(StringDecoder.decode(-24948007762992L));
    }

    @Override
    public Object collectData(Context context) throws DataCollectionException {
        // BluetoothManager is only available from API level 18
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Throwing here rather than returning null lets callers tell an unsupported platform
            // apart from a device that simply has no adapter.
            throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        } else {
            BluetoothManager bt_manager = (BluetoothManager) context.getSystemService(StringDecoder.decode(-25072561814576L));
            BluetoothAdapter bt_adapter = null;

            if(bt_manager != null) {
                bt_adapter = bt_manager.getAdapter();
            }

            if(bt_adapter != null) {
                return bt_adapter.getName();
            }

            // A null result means either the system service or its adapter was unavailable, for
            // example on a device without Bluetooth hardware.
            return null;
        }
    }
}
