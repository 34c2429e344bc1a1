/*
 * Opens an HttpURLConnection for a URL: HTTPS connections get the shared TlsSocketFactory and are
 * returned as they are, while any other connection is passed to the subclass's configure hook.
 */
package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static unnamed.StringDecoder.decode;

public abstract class ConnectionOpener {
    private static final SSLSocketFactory SOCKET_FACTORY;

    static {
        try {
            // Built once when the class loads; a failure here aborts class initialisation, so no
            // opener can be used afterwards.
            SOCKET_FACTORY = new TlsSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException exception) {
            throw new RuntimeException(decode(-2060127042608L), exception);
        }
    }

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection tls = (HttpsURLConnection) connection;
            tls.setSSLSocketFactory(SOCKET_FACTORY);
            return tls;
        } else {
            return configure(connection);
        }
    }

    /**
     * Whatever configure returns is what open returns, so it may change or replace the connection.
     */
    public abstract HttpURLConnection configure(HttpURLConnection connection);
}
