/*
 * Reports the external storage state string from Environment.getExternalStorageState, under a key
 * that StringDecoder produces.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads current external storage state.
 *
 */
public class ExternalStorageState implements DataCollector {

    @Override
    public Object collect(Context context) {
        return getStorageState(context);
    }

    // Checks current external storage state
    public String getStorageState(Context context) {
        // The context argument is not read, because the value comes from a static platform call.
        return Environment.getExternalStorageState();
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26945167555632L);
    }
}
