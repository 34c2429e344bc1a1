package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.adyen.checkout.base.api.LogoApi;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads logos into image views, keeping at most one pending request per key.
 */
public class LogoLoader {
  private static final String tag = LogTag.getTag();

  private final LogoApi logoApi;

  private final Map<String, ImageRequests.LoadCallback> callbacks = new HashMap<>();

  private final Map<String, WeakReference<ImageView>> imageViews = new HashMap<>();

  public LogoLoader(LogoApi logoApi) { this.logoApi = logoApi; }

  /**
   * Builds the logo API from the config and this context's display metrics.
   */
  public static LogoLoader create(Context context, Environment logoConfig) {
    LogoApi logoApi =
        LogoApi.getInstance(logoConfig, context.getResources().getDisplayMetrics());
    return new LogoLoader(logoApi);
  }

  /**
   * Downloads logo to {@link ImageView}.
   *
   * @param logoUrl   url of logo
   * @param imageView imageView to set
   */
  public void loadLogo(String logoUrl, ImageView imageView) {
    this.loadLogoWithPlaceholder(logoUrl, imageView, 0, 0);
  }

  /**
   * Downloads logo to {@link ImageView}.
   *
   * @param logoUrl       url of logo
   * @param imageView     imageView to set
   * @param loadingImgRes resource id of loading image
   * @param errorImgRes   resource id of error image
   */
  public void loadLogoWithPlaceholder(
      String logoUrl, ImageView imageView, int loadingImgRes, int errorImgRes
  ) {
    this.loadLogoFor(logoUrl, "", imageView, loadingImgRes, errorImgRes);
  }

  /**
   * Downloads logo to {@link ImageView}.
   *
   * @param logoUrl       url of logo
   * @param secondaryKey  secondary key, also part of the request key
   * @param imageView     imageView to set
   * @param loadingImgRes resource id of loading image
   * @param errorImgRes   resource id of error image
   */
  public void loadLogoFor(String logoUrl, String secondaryKey, ImageView imageView,
      final int loadingImgRes, final int errorImgRes) {
    // 0 means no placeholder, so the view keeps its current image.
    if (loadingImgRes != 0) {
      imageView.setImageResource(loadingImgRes);
    }

    // The key joins url, secondary key and view id, e.g. "a.png" + "" + 42 gives "a.png42". A
    // repeat load with the same key replaces the earlier entry.
    final String key = logoUrl + secondaryKey + imageView.getId();

    if (callbacks.containsKey(key)) {
      callbacks.remove(key);
      imageViews.remove(key);
    }

    Iterator<Map.Entry<String, WeakReference<ImageView>>> iterator =
        imageViews.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, WeakReference<ImageView>> entry = iterator.next();
      if (entry.getValue().get() == imageView) {
        callbacks.remove(entry.getKey());
        iterator.remove();
      }
    }

    ImageRequests.LoadCallback callback = new ImageRequests.LoadCallback() {
      @Override public void onLoadFailed() {
        // A callback that is no longer the current one for its key does nothing here.
        if (callbacks.get(key) != this) {
          return;
        }
        WeakReference<ImageView> weakImageView = imageViews.get(key);

        ImageView imageView = weakImageView.get();

        if (imageView != null) {
          imageView.setImageResource(errorImgRes);
        }

        callbacks.remove(key);
        imageViews.remove(key);
      }

      @Override public void onLoaded(BitmapDrawable bitmapDrawable) {
        // A callback whose entry was already removed does nothing here.
        if (imageViews.containsKey(key)) {
          WeakReference<ImageView> weakImageView = imageViews.get(key);
          ImageView imageView = weakImageView.get();

          if (imageView != null) {
            imageView.setImageDrawable(bitmapDrawable);
          } else {
            Logger.log(tag, "ImageView is null for received Logo - " + key);
          }

          callbacks.remove(key);
          imageViews.remove(key);
        }
      }
    };

    // The view is held weakly so a pending download does not keep it alive. Both maps are filled
    // before the request starts, so a callback that fires at once still finds its entry.
    imageViews.put(key, new WeakReference<>(imageView));
    callbacks.put(key, callback);

    logoApi.getLogo(logoUrl, secondaryKey, null, callback);
  }
}
