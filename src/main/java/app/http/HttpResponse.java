/*
 * Immutable result of an HTTP exchange, filled in field by field through its Builder; the body is
 * copied when set on the builder and again on every getBody call, while the header map is kept by
 * reference.
 */
package app.http;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
    private final int statusCode;
    private final String statusMessage;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public HttpResponse(HttpResponse.Builder builder) {
        this.statusCode = builder.statusCode;
        this.statusMessage = builder.statusMessage;
        this.headers = builder.headers;
        // When set through setBody, builder.body is already a copy, so it is taken here without
        // copying again.
        this.body = builder.body;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public byte[] getBody() {
        // Each call returns a new array; null stays null.
        return this.body != null ? Arrays.copyOf(this.body, this.body.length) : null;
    }

    public static final class Builder {
        public int statusCode;
        public String statusMessage;
        public Map<String, List<String>> headers;
        public byte[] body;

        public Builder() {
        }

        public HttpResponse.Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponse.Builder setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            return this;
        }

        public HttpResponse.Builder setHeaders(Map<String, List<String>> headers) {
            // Keeps the connection's header map as it is; no copy is made.
            this.headers = headers;
            return this;
        }

        public HttpResponse.Builder setBody(byte[] body) {
            this.body = body != null ? Arrays.copyOf(body, body.length) : null;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
