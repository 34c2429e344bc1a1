/*
 * Stand-in for the measurement library's receiver of a fetched URL's response: it keeps the listener it is
 * given.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class ResponseCallback {

    public final ResponseListener listener;

    public ResponseCallback(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(String requestName, int code, Exception ex, byte[] body, Map<String, List<String>> headers);
    }
}
