/*
 * Reports the platform's preview SDK number, which is available from API 23, and fails with the
 * unsupported code on older levels.
 */
package device.os;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public class PreviewSdkProvider implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return previewSdkVersion(context);
    }

    public Integer previewSdkVersion(Context context) throws DataCollectionException {
        // PREVIEW_SDK_INT is zero on release builds and positive only on preview builds, so zero
        // is a normal value here, not an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Build.VERSION.PREVIEW_SDK_INT;

        throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-24832043646000L);
    }
}
