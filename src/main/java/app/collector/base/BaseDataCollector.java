/*
 * Base class for collectors that need Android permissions. collect first checks that every
 * permission the subclass names is declared in the app's manifest. From API 23 on, it also checks
 * that each is granted at run time, and only then calls collectData. A missing permission throws
 * DataCollectionException with the missing-permission code, which the device-data builder records
 * under the collector's key.
 */
package app.collector.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.StringDecoder;

public abstract class BaseDataCollector implements DataCollector {

    public abstract Object collectData(Context context) throws DataCollectionException;

    public abstract List<String> requiredPermissions();

    @Override
    public final Object collect(Context context) throws DataCollectionException {
        checkPermissions(context);
        return collectData(context);
    }

    private void checkPermissions(Context context) throws DataCollectionException {
        final String packageName = context.getPackageName();
        PackageInfo packageInfo;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is treated as an unchecked error, not as a
            // per-key collection failure.
            throw new RuntimeException(StringDecoder.decode(-24123374042160L) + packageName, e);
        }

        final List<String> requiredPermissions = requiredPermissions();
        // The array is null when the app declares no permissions; the empty list then makes any
        // required permission fail.
        final List<String> actualPermissions = (packageInfo.requestedPermissions != null) ? Arrays.asList(packageInfo.requestedPermissions) : Collections.<String>emptyList();

        for (String required : requiredPermissions) {
            if (!actualPermissions.contains(required)) {
                throw new DataCollectionException(DataCollectionException.CollectionErrorCode.MISSING_PERMISSION, null);
            }
        }

        // Below API 23, permissions are granted at install time, so the manifest check above is
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : requiredPermissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    throw new DataCollectionException(DataCollectionException.CollectionErrorCode.MISSING_PERMISSION, null);
                }
            }
        }
    }

}
