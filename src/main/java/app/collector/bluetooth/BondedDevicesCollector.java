/*
 * Lists the Bluetooth devices bonded to this device as a JSON array. Each entry is an object with
 * name, address and bond state, plus the device type from API 18. No adapter, or a null bonded
 * set, gives an empty array, which the device-data builder keeps as an empty array.
 */
package app.collector.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollectionException;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class BondedDevicesCollector extends BluetoothCollector {

    @Override
    public String getKey() {
        return StringDecoder.decode(-24389662014512L);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public Object collectData(Context context) throws DataCollectionException {
        return getBondedDevices(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public JSONArray getBondedDevices(Context context) throws DataCollectionException {
        final JSONArray devices = new JSONArray();
        final BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter != null) {
            final Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            // A null set is handled the same as having no bonded devices.
            if (bondedDevices != null) {
                for (final BluetoothDevice device : bondedDevices) {
                    devices.put(deviceToJson(device));
                }
            }
        }
        return devices;
    }

    @SuppressLint({"MissingPermission"})
    private JSONObject deviceToJson(final BluetoothDevice device) {
        try {
            final JSONObject deviceInfo = new JSONObject();
            // JSONObject.put with a null value removes the key, so a device with no name yields an
            // object without the name key.
            deviceInfo.put(StringDecoder.decode(-24411136850992L), device.getName());
            deviceInfo.put(StringDecoder.decode(-24432611687472L), device.getAddress());
            // getType exists only from API 18, so on older devices that key is left out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                deviceInfo.put(StringDecoder.decode(-24466971425840L), device.getType());
            }
            deviceInfo.put(StringDecoder.decode(-24488446262320L), device.getBondState());
            return deviceInfo;
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so it escapes the DataCollectionException
            // handler instead of being recorded as a per-key error.
            throw new RuntimeException(StringDecoder.decode(-24531395935280L), e);
        }
    }

}
