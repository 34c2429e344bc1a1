/*
 * Stand-in for the measurement library's service connection: it keeps the client it reports to.
 */
package unnamed;

public class ConnectionHolder {

    public final ConnectionManager listener;

    public ConnectionHolder(ConnectionManager listener) {
        this.listener = listener;
    }
}
