package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class DialogLauncher {
    public Uri uri;

    public DialogLauncher(String action, Bundle appParams) {
        if (appParams == null) {
            appParams = new Bundle();
        }
        this.uri = Strings.buildUri(HostConfig.getAuthority(), ThreadPools.getPathPrefix() + "/dialog/" + action, appParams);
    }

    public void launchCustomTab(Activity context, String packageName) {
        TabIntent tabIntent = new TabIntent.Builder().build();
        tabIntent.intent.setPackage(packageName);
        // Intent.FLAG_ACTIVITY_NO_HISTORY
        tabIntent.intent.addFlags(1073741824);
        tabIntent.launchUrl(context, this.uri);
    }
}
