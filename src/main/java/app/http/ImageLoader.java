/*
 * Loads images from URLs into ImageViews: load picks one of an ImageMessage's three URIs by screen
 * density, the chosen one is fetched with a GET on a two-thread pool, and the decoded bitmap is
 * posted back to the view. The view's tag records the URI last requested for it, so a response
 * that arrives after the view was given another image is dropped.
 */
package app.http;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.message.ImageMessage;

public final class ImageLoader extends HttpClient {
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Two worker threads limit how many downloads run at once; further requests wait in the pool's
     * queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);

    private ImageLoader() {
    }

    public void load(ImageView view, ImageMessage image) {
        // A null view or null image does nothing.
        if (view != null && image != null) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int screenDensity = displayMetrics.densityDpi;
            // Prefer the image variant matching the screen density, falling back to the others
            if (screenDensity > 320) {
                loadFirstAvailable(view, image.getLightUri(), image.getDarkUri(), image.getUri());
            } else if (screenDensity > 240) {
                loadFirstAvailable(view, image.getDarkUri(), image.getUri(), image.getLightUri());
            } else {
                loadFirstAvailable(view, image.getUri(), image.getDarkUri(), image.getLightUri());
            }
        }
    }

    @Override
    public int readTimeoutMillis() {
        return READ_TIMEOUT_MS;
    }

    @Override
    public int connectTimeoutMillis() {
        return CONNECT_TIMEOUT_MS;
    }

    private void loadFirstAvailable(ImageView view, Uri... uris) {
        // Only the first non-null URI is used; if its download fails the others are not tried, and
        // if all three are null nothing happens.
        for (Uri uri : uris) {
            if (uri != null) {
                loadBitmap(new WeakReference<>(view), uri);
                break;
            }
        }
    }

    private void loadBitmap(final WeakReference<ImageView> reference, final Uri uri) {
        try {
            // The tag is set before the download starts, so a later call on the same view
            // overwrites it; a cleared reference makes get() return null, and the call ends here.
            reference.get().setTag(uri);
        } catch (NullPointerException exception) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest.Builder builder = new HttpRequest.Builder();
                    builder = builder.setUrl(uri.toString());
                    builder = builder.get();

                    HttpRequest request = builder.build();
                    // An IOException from execute is swallowed below, leaving the view unchanged.
                    HttpResponse response = execute(request);

                    byte[] body = response.getBody();
                    ImageView view = reference.get();
                    // Skip the result if the view was reused for another image meanwhile
                    if (view != null && view.getTag().equals(uri)) {
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                        view.post(new Runnable() {
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }
}
