/*
 * Builds a dialog URI for an action when constructed, and later opens it in a Custom Tab pinned to
 * a chosen browser package.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.FacebookSdk;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;

public class DialogLauncher {
    public Uri uri;

    public DialogLauncher(String action, Bundle appParams) {
        // A missing parameter bundle becomes an empty one, so buildUri always receives a bundle.
        if (appParams == null) {
            appParams = new Bundle();
        }
        // For example, action "share" with API version "v1" gives the path "v1/dialog/share" under
        // the dialog authority.
        this.uri = Utility.buildUri(ServerProtocol.getDialogAuthority(), FacebookSdk.getGraphApiVersion() + "/dialog/" + action, appParams);
    }

    public void launchCustomTab(Activity context, String packageName) {
        CustomTabsIntent tabIntent = new CustomTabsIntent.Builder().build();
        tabIntent.intent.setPackage(packageName);
        // Intent.FLAG_ACTIVITY_NO_HISTORY
        tabIntent.intent.addFlags(1073741824);
        tabIntent.launchUrl(context, this.uri);
    }
}
