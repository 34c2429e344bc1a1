/*
 * Performs blocking HTTP exchanges over HttpURLConnection. execute opens a connection through a
 * DefaultConnectionOpener, sets method, timeouts, headers and output mode, writes the body if the
 * method has one, then reads status, headers and body into an HttpResponse, disconnecting in every
 * case once a connection was opened. Subclasses supply the two timeout values.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class HttpClient {
    public static final int CONNECT_TIMEOUT_MS;
    public static final int READ_TIMEOUT_MS;

    static {
        // 60 seconds gives 60000 ms for both defaults; subclasses decide whether to return them.
        long timeout = 60L;
        CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(timeout);
        READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(timeout);
    }

    private final ConnectionOpener connector;

    public HttpClient() {
        this.connector = new DefaultConnectionOpener();
    }

    private HttpURLConnection openConnection(HttpRequest request) throws IOException {
        HttpURLConnection connection = this.connector.open(request.getUrl());

        connection.setRequestMethod(request.getMethod().getVerb());
        connection.setConnectTimeout(connectTimeoutMillis());
        connection.setReadTimeout(readTimeoutMillis());
        // Caching is off so each request reaches the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);

        HttpMethod method = request.getMethod();
        // Output is enabled only for methods with a body, matching the write step in execute.
        connection.setDoOutput(method.hasBody());

        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String name = entry.getKey();
                List<String> values = entry.getValue();
                for (String value : values) {
                    // addRequestProperty keeps every value in the list instead of letting the last
                    // one overwrite the others.
                    connection.addRequestProperty(name, value);
                }
            }
        }

        return connection;
    }

    public abstract int readTimeoutMillis();

    public abstract int connectTimeoutMillis();

    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(request);

            // connect comes before the body is written, and the output stream is closed right
            // after writing, so the request is complete before the response is read.
            connection.connect();
            HttpMethod method = request.getMethod();
            if (method.hasBody()) {
                OutputStream output = connection.getOutputStream();
                output.write(request.getBody());
                output.flush();
                output.close();
            }

            return readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponse.Builder builder = new HttpResponse.Builder();
        builder = builder.setStatusCode(connection.getResponseCode());
        builder = builder.setHeaders(connection.getHeaderFields());
        builder = builder.setStatusMessage(connection.getResponseMessage());

        // The error stream takes precedence when the server reported an error
        InputStream errorStream = connection.getErrorStream();
        // getErrorStream returns a stream only when the server answered with an error status and
        // sent data; otherwise the normal input stream is read.
        InputStream input = errorStream != null ? errorStream : connection.getInputStream();
        builder = builder.setBody(readAll(input));

        return builder.build();
    }

    private byte[] readAll(InputStream input) throws IOException {
        // A null stream gives a null body, not an empty array.
        if (input == null) {
            return null;
        } else {
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];

            int bytesRead = input.read(chunk);
            // Reads 1024-byte chunks while read returns a positive count; for example, a 2500-byte
            // body takes reads of 1024, 1024 and 452 bytes before the end-of-stream result stops
            // the loop.
            while (bytesRead > 0) {
                array.write(chunk, 0, bytesRead);
                bytesRead = input.read(chunk);
            }

            input.close();
            return array.toByteArray();
        }
    }
}
