package app.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

import org.json.JSONArray;

import unnamed.StringDecoder;

/**
 * Fetches the names of all installed packages.
 * 
 */
public class InstalledPackages extends PackageDataCollector {

    @Override
    public Object collect(Context context) {
        return getInstalledPackageNames(context);
    }

    /**
     * Fetches a list of package names currently installed on the device.
     * @param context Android context
     * @return a JSONArray containing the list of package names
     */
    public JSONArray getInstalledPackageNames(Context context) {
        PackageManager packageManager = getPackageManager(context);
        JSONArray installedPackageNames = new JSONArray();
        // Flag 0 asks for no extra metadata, and only packageName is read from each entry, in the
        // order the package manager returns them.
        List<ApplicationInfo> appInfoList = packageManager.getInstalledApplications(0);
        // A null list yields an empty JSONArray rather than null, so callers always receive an
        // array.
        if(appInfoList != null) {
            for(ApplicationInfo app : appInfoList){
                installedPackageNames.put(app.packageName);
            }
        }
        return installedPackageNames;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26988117228592L);
    }
}
