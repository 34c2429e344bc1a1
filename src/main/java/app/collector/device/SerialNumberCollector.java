/*
 * Reads the device serial number, using Build.getSerial from API 26 and the static Build.SERIAL
 * before that; a permission is required only from API 26 on.
 */
package app.collector.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import app.collector.base.BaseDataCollector;

import java.util.Collections;
import java.util.List;

import unnamed.StringDecoder;

public class SerialNumberCollector extends BaseDataCollector {

    @Override
    public String getKey() {
        return StringDecoder.decode(-24613000313904L);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public Object collectData(Context context) {
        return getSerial(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSerial(Context context) {
        String serial;
        // The same API 26 boundary is used in requiredPermissions, so the base-class permission
        // check has already passed before getSerial is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return serial;
    }

    @Override
    public List<String> requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Collections.singletonList(StringDecoder.decode(-24634475150384L));
        }
        // On older releases the list is empty, so the base class has nothing to verify.
        return Collections.emptyList();
    }

}
