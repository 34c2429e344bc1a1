/*
 * Runs image work on AsyncTask background threads and reports back on the main thread. download
 * reads the whole HTTP response into memory, decodes it with BitmapFactory and can publish a
 * percentage. It then gives the instance's DownloadListener either the bitmap or an ImageError.
 * The static saveBitmap compresses a bitmap into a file and reports to the SaveListener passed in.
 */
package com.fentetro.fentetro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image in the background and hands the bitmap to its listener on the main thread;
 * saves a bitmap to a file in the background.
 */
public class BasicImageDownloader {

    /**
     * Read when each task reports, so every download of this instance goes to whatever listener is
     * set at that moment.
     */
    public DownloadListener listener;

    public BasicImageDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onError(ImageError error);

        void onProgress(int progress);

        void onDownloaded(Bitmap bitmap);
    }

    public interface SaveListener {
        void onSaved();

        void onSaveError(ImageError error);
    }

    /**
     * Extends Throwable only to carry a message or a wrapped cause; it is handed to listeners,
     * never thrown here.
     */
    public static class ImageError extends Throwable {
        public ImageError(String message) {
            super(message);
        }

        public ImageError(Throwable cause) {
            super(cause);
        }
    }

    // With reportProgress the listener hears the percentage read while the length is known
    public void download(final String url, final boolean reportProgress) {
        new AsyncTask<Void, Integer, Bitmap>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // thread's writes visible to onPostExecute.
            ImageError error;

            @Override
            protected Bitmap doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read that takes longer than 10 seconds throws, and the catch
                    // below turns that into an ImageError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getContentLength is -1 when the server sends no length, and then no progress
                    // is published.
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // 100L makes the product long, so large sizes cannot overflow int. For
                        // example, 4096 bytes read of 8192 gives 4096*100/8192 = 50.
                        if (reportProgress && length > 0)
                            publishProgress((int) (out.size() * 100L / length));
                    }
                    in.close();
                    // decodeByteArray returns null for bytes it cannot decode; the error is set
                    // here, so onPostExecute calls onError.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                    if (bitmap == null)
                        error = new ImageError("Not an image: " + url);
                    return bitmap;
                } catch (Exception e) {
                    error = new ImageError(e);
                    return null;
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Both ways of getting a null bitmap set error first, so onError never gets a null
                // from this task.
                if (bitmap != null)
                    listener.onDownloaded(bitmap);
                else
                    listener.onError(error);
            }
        }.execute();
    }

    // An existing file is kept unless overwrite is set
    public static void saveBitmap(final File file, final Bitmap bitmap, final SaveListener listener, final Bitmap.CompressFormat format, final boolean overwrite) {
        new AsyncTask<Void, Void, ImageError>() {
            @Override
            protected ImageError doInBackground(Void... params) {
                // With overwrite false, an existing file is left untouched and the call reports an
                // error.
                if (file.exists() && !overwrite)
                    return new ImageError("File exists: " + file);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the highest setting; PNG ignores it because it is lossless.
                    boolean saved = bitmap.compress(format, 100, out);
                    out.close();
                    if (!saved) {
                        // compress returned false, so the partly written file is deleted before
                        // the error is reported.
                        file.delete();
                        return new ImageError("Could not save: " + file);
                    }
                    return null;
                } catch (Exception e) {
                    return new ImageError(e);
                }
            }

            @Override
            protected void onPostExecute(ImageError error) {
                if (error == null)
                    listener.onSaved();
                else
                    listener.onSaveError(error);
            }
        }.execute();
    }
}
