package app.packages;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

import unnamed.StringDecoder;

/**
 * Counts the number of system features available on this platform.
 *
 */
public class SystemFeatureCount extends PackageDataCollector {

    @Override
    public Object collect(Context context) {
        return getSystemFeatureCount(context);
    }

    /**
     * Retrieves the number of system features available in the package
     * manager.
     * @param context the Android Context
     * @return the number of system available features. Returns 0 if none.
     */
    public Integer getSystemFeatureCount(Context context) {
        PackageManager packageManager = getPackageManager(context);
        FeatureInfo[] systemFeatures = packageManager.getSystemAvailableFeatures();
        // A null feature array is reported as 0, so callers cannot tell it apart from an empty
        // one. Only the count leaves this method, never the entries.
        return systemFeatures != null ? systemFeatures.length : 0;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27031066901552L);
    }
}
