/*
 * Stand-in for the builder of the measurement library's audience result message (ClientState).
 */
package unnamed;

public class ClientStateBuilder {

    public final ClientState message = new ClientState();

    public void setTag(int tag) {
        message.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        message.enabled = enabled;
    }

    public void setPreviousExtension(ClientStateExtension extension) {
        message.previousExtension = extension;
    }

    public void setExtension(ClientStateExtensionBuilder builder) {
        message.extension = builder.message;
    }

    public ClientState build() {
        return message;
    }
}
