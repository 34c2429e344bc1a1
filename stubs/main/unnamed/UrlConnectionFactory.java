/*
 * Stand-in for Adyen checkout 3.x's BaseHttpUrlConnectionFactory (core; package-private there, and the served
 * 3.8.3 AARs are built on the old support library and cannot run with AndroidX here), as
 * unnamed/HttpsOnlyConnectionHandler names it: a subclass prepares each connection before it is opened.
 */
package unnamed;

import java.net.HttpURLConnection;

public abstract class UrlConnectionFactory {

    public abstract HttpURLConnection prepareConnection(HttpURLConnection urlConnection);
}
