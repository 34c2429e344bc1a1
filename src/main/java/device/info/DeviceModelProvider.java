/*
 * Builds one string from the build manufacturer and model, joined by a fixed separator, and
 * exposes it under this collector's key.
 */
package device.info;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * This class provides the manufacturer and model of the device.
 */
public final class DeviceModelProvider implements DataCollector {
    @Override
    public Object collect(Context context) {
        return deviceName(context);
    }

    public String deviceName(Context context) {
        // Both parts are static build fields, so the result stays the same for the whole process.
        return Build.MANUFACTURER + StringDecoder.decode(-24917942991920L) + Build.MODEL;
    }


    @Override
    public String getKey() {
        return StringDecoder.decode(-24896468155440L);
    }
}
