/*
 * Reports the platform security patch level string on API 23 and above, and fails with the
 * unsupported code on older levels.
 */
package device.os;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public class SecurityPatchProvider implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return securityPatch(context);
    }

    public String securityPatch(Context context) throws DataCollectionException {
        // The field exists only from API 23, so this check keeps older platforms from reading it.
        // The value is a year-month-day string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Build.VERSION.SECURITY_PATCH;

        throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-24853518482480L);
    }
}
