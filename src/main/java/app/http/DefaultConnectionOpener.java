package app.http;

import java.net.HttpURLConnection;

/**
 * Leaves a plain connection as it is opened.
 */
public final class DefaultConnectionOpener extends ConnectionOpener {

    @Override
    public HttpURLConnection configure(HttpURLConnection connection) {
        return connection;
    }
}
