package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.StringDecoder;

/**
 * Counts the number of shared libraries supported by the device.
 *
 */
public class SharedLibraryCount extends PackageDataCollector {

    @Override
    public Object collect(Context context) {
        return getSharedLibraryCount(context);
    }

    /**
     * Retrieves the number of shared libraries available on the system.
     * @param context The Android context.
     * @return the number of shared libraries. Returns 0 if none.
     */
    public Integer getSharedLibraryCount(Context context) {
        PackageManager packageManager = getPackageManager(context);
        String[] sharedLibraries = packageManager.getSystemSharedLibraryNames();
        // A null name array counts as 0, so a missing list and an empty list look the same. Only
        // the count is returned, never the library names.
        return sharedLibraries != null ? sharedLibraries.length : 0;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27052541738032L);
    }
}
