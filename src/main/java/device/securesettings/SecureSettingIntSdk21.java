/*
 * Reads one Settings.Secure integer on API 21 and up, using its own decoded setting name and key.
 * Older platforms get a DataCollectionException, and an absent or non-integer setting yields null.
 */
package device.securesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads an integer value from the secure settings provider on API 21 and up.
 *
 */
public class SecureSettingIntSdk21 implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return getSecureInt(context);
    }

    public Integer getSecureInt(Context context) throws DataCollectionException {
        // requires API 21 or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The version gate runs first, so on API 20 or lower neither the resolver nor the
            // setting is accessed.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        // The resolver is fetched only after the version check passes.
        ContentResolver contentResolver = context.getContentResolver();

        try {
            return Settings.Secure.getInt(contentResolver, StringDecoder.decode(-27421908925488L));
        }
        catch (Settings.SettingNotFoundException e) {
            // Distinguishes a supported platform with no usable value (null) from an unsupported
            // one (exception above).
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27400434089008L);
    }
}
