/*
 * Stand-in for the measurement library's audience state message: present and value bits (as BitSetUtils
 * gives them), last-seen times and timestamp lists. It keeps the fields it is built with.
 */
package unnamed;

import java.util.List;

public class ClientStateExtension {

    public List<Long> presentFlags;
    public List<Long> valueFlags;
    public List<FlagLastSeen> lastSeen;
    public List<FlagTimestamps> timestamps;

    public static ClientStateExtensionBuilder newBuilder() {
        return new ClientStateExtensionBuilder();
    }
}
