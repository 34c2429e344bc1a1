package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;

import app.collector.base.DataCollector;

/**
 * Base of the collectors that read the package manager.
 */
public abstract class PackageDataCollector implements DataCollector {

    public PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }
}
