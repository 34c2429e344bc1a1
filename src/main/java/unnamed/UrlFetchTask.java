/*
 * Performs one HTTP request to a fixed URL on the calling thread and reports the status code,
 * headers, and body or error to a listener. run opens the connection with fixed timeouts and
 * without following redirects, then reads the whole response into memory and disconnects. Once
 * checkInitialized passes, every path calls deliverResult, which posts the listener call to the
 * dispatcher host's worker.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * A runnable which does a Url HTTP connection fetch
 * and returns the response back to the Dispatch thread.
 */
public final class UrlFetchTask implements Runnable {
   public final NetworkDispatcher dispatcher;
    public final URL url;
   public final ResponseCallback callback;
   public final String requestName;

   public UrlFetchTask(NetworkDispatcher dispatcher, String requestName, URL url, byte[] requestBody, Map requestHeaders, ResponseCallback callback, byte[] extraData) {
      this.dispatcher = dispatcher;
      // The name, URL and callback are checked before they are assigned, so a missing one throws
      // during construction.
      Preconditions.checkNotEmpty(requestName);
      Preconditions.checkNotNull(url);
      Preconditions.checkNotNull(callback);
      this.url = url;
      this.callback = callback;
      this.requestName = requestName;
   }

   /**
    * Hands the result to the callback through the dispatcher's scheduler.
    */
   public final void deliverResult(final int code, final Exception ex, final byte[] result, final Map<String, List<String>> map) {
      // The listener runs later on the worker, not on the thread that did the fetch.
      dispatcher.host.getScheduler().runOnWorker(new Runnable() {
         @Override
         public final void run() {
            UrlFetchTask.this.callback.listener.onResponse(requestName, code, ex, result, map);
         }
      });
   }

   @Override
   public final void run() {
      // Runs before the try, so a failure here throws without reaching the listener.
      this.dispatcher.checkInitialized();
      HttpURLConnection conn = null;
      // The code stays 0 and the headers stay null if the connection fails before a status is
      // read, and both are still reported.
      int responseCode = 0;
      Map<String, List<String>> headers = null;

      byte[] result;
      try {
         NetworkDispatcher dispatcher = this.dispatcher;
         URLConnection connection = this.url.openConnection();
         if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
         }
         conn = (HttpURLConnection) connection;

         conn.setDefaultUseCaches(false);
         //connection max timeout
         dispatcher.host.getConfig();
         // Timeouts are in milliseconds: 60 seconds to connect and 61 seconds to read.
         conn.setConnectTimeout(60000);
         //read max timeout
         dispatcher.host.getConfig();
         conn.setReadTimeout(61000);

         // Redirect responses come back as they are, with their own status code, rather than being
         // followed.
         conn.setInstanceFollowRedirects(false);
         conn.setDoInput(true);
         // getResponseCode sends the request. For codes of 400 and above, getInputStream throws
         // IOException, so the error path reports the code and headers with no body.
         responseCode = conn.getResponseCode();
         headers = conn.getHeaderFields();
         InputStream is = null;

         try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];

            int bytesRead;
            // Copies 1 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = is.read(buffer)) > 0) {
               baos.write(buffer, 0, bytesRead);
            }

            result = baos.toByteArray();
         } finally {
            if (is != null) {
               is.close();
            }

         }
      } catch (IOException e) {
         // The IOException goes to the listener and is not rethrown.
         if (conn != null) {
            conn.disconnect();
         }

         this.deliverResult(responseCode, e, null, headers);
         return;
      } catch (Throwable t) {
         if (conn != null) {
            conn.disconnect();
         }

         // Any other throwable reaches the listener with no exception and no body, and is then
         // rethrown to whoever ran the task.
         this.deliverResult(responseCode, null, null, headers);
         throw t;
      }

      if (conn != null) {
         conn.disconnect();
      }

      // Success covers every code below 400, including redirect codes, with whatever body they
      // returned.
      this.deliverResult(responseCode, null, result, headers);
   }

}
