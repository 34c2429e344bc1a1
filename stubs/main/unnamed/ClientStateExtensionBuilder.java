/*
 * Stand-in for the builder of the measurement library's audience state message (ClientStateExtension).
 */
package unnamed;

import java.util.List;

public class ClientStateExtensionBuilder {

    public final ClientStateExtension message = new ClientStateExtension();

    public void setPresentFlags(List<Long> flags) {
        message.presentFlags = flags;
    }

    public void setValueFlags(List<Long> flags) {
        message.valueFlags = flags;
    }

    public void setLastSeen(List<FlagLastSeen> lastSeen) {
        message.lastSeen = lastSeen;
    }

    public void setTimestamps(List<FlagTimestamps> timestamps) {
        message.timestamps = timestamps;
    }
}
