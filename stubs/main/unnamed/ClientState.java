/*
 * Stand-in for the measurement library's audience result message: it keeps the fields it is built with.
 */
package unnamed;

public class ClientState {

    public int tag;
    public boolean enabled;
    public ClientStateExtension previousExtension;
    public ClientStateExtension extension;

    public static ClientStateBuilder newBuilder() {
        return new ClientStateBuilder();
    }
}
