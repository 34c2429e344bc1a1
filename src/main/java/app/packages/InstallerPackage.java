package app.packages;

import android.content.Context;

import unnamed.StringDecoder;

/**
 * Fetches the name of the package that installed this app.
 * 
 */
public class InstallerPackage extends PackageDataCollector {
    @Override
    public Object collect(Context context) {
        return getInstallerPackageName(context);
    }

    // Retrieves the name of the package that installed this app
    public String getInstallerPackageName(Context context) {
        // This can be null when no installer was recorded for this package, and that null is
        // returned to the caller unchanged.
        return getPackageManager(context)
                .getInstallerPackageName(context.getPackageName());
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27009592065072L);
    }
}
