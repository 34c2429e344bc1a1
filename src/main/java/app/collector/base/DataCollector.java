package app.collector.base;

import android.content.Context;

/**
 * One entry of the device data: its key and the value read from the device.
 */
public interface DataCollector {
    String getKey();

    Object collect(Context context) throws DataCollectionException;
}
