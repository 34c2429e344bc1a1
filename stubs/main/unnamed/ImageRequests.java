/*
 * Stand-in for Adyen checkout 3.x's LogoConnectionTask (base; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as unnamed/LogoLoader names it: only its callback, told
 * of a downloaded logo or of a failed download.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public final class ImageRequests {

    public interface LoadCallback {

        void onLoaded(BitmapDrawable bitmapDrawable);

        void onLoadFailed();
    }
}
