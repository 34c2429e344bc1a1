package device.info;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * This class provides the version number of the Android software installed on the device.
 */
public final class OsVersionProvider implements DataCollector {
    @Override
    public Object collect(Context context) {
        return releaseVersion(context);
    }

    /**
     * Returns the user-visible release string rather than the numeric API level. It is passed
     * through without parsing.
     */
    public String releaseVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26816318536752L);
    }
}
