/*
 * Immutable description of an HTTP request, built through its Builder: the builder checks the URL
 * and that the body fits the method and copies the body in, and build refuses to run without a
 * URL. Headers are stored by reference, while the body is copied again on every getBody call.
 */
package app.http;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static unnamed.StringDecoder.decode;

public final class HttpRequest {
    private final String url;
    private final HttpMethod method;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public HttpRequest(HttpRequest.Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getUrl() {
        return this.url;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public byte[] getBody() {
        // Returns a new copy so callers cannot change the stored body; null stays null.
        return this.body != null ? Arrays.copyOf(this.body, this.body.length) : null;
    }

    public static final class Builder {
        public String url;
        /**
         * Defaults to GET with no body and an empty header map, so a builder given only a URL
         * builds a valid GET request.
         */
        public HttpMethod method = HttpMethod.GET;
        public Map<String, List<String>> headers = new HashMap<>();
        public byte[] body;

        public Builder() {
        }

        public HttpRequest.Builder setUrl(String url) {
            if (url == null) {
                throw new NullPointerException(decode(-3099509128240L));
            } else if (url.isEmpty()) {
                // An empty URL is rejected with the same exception type as a null one.
                throw new NullPointerException(decode(-3155343703088L));
            } else {
                this.url = url;
                return this;
            }
        }

        public HttpRequest.Builder setMethodAndBody(HttpMethod method, byte[] body) {
            if (method == null) {
                throw new NullPointerException(decode(-3284192721968L));
            } else if (body != null && !HttpMethod.allowsBody(method)) {
                throw new IllegalArgumentException(decode(-3352912198704L) + method + decode(-3387271937072L));
            } else if (body == null && HttpMethod.requiresBody(method)) {
                throw new IllegalArgumentException(decode(-3520415923248L) + method + decode(-3554775661616L));
            } else {
                this.method = method;
                // The caller's array is copied, so later edits to it do not change the request.
                this.body = body != null ? Arrays.copyOf(body, body.length) : null;
                return this;
            }
        }

        public HttpRequest.Builder post(byte[] body) {
            return this.setMethodAndBody(HttpMethod.POST, body);
        }

        public HttpRequest.Builder get() {
            return this.setMethodAndBody(HttpMethod.GET, null);
        }

        public HttpRequest.Builder setHeaders(Map<String, List<String>> headers) {
            // The map is kept as given, not copied; a null map means no headers, and HttpClient
            // skips it.
            this.headers = headers;
            return this;
        }

        public HttpRequest build() {
            if (this.url == null) {
                throw new IllegalStateException(decode(-3670739778608L));
            } else {
                return new HttpRequest(this);
            }
        }
    }
}
