/*
 * Stand-in for the measurement library's network component that runs UrlFetchTask: it keeps its host; its
 * initialized check is left to a subclass.
 */
package unnamed;

public abstract class NetworkDispatcher {

    public final Environment host;

    protected NetworkDispatcher(Environment host) {
        this.host = host;
    }

    public abstract void checkInitialized();
}
