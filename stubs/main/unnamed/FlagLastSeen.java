/*
 * Stand-in for the measurement library's message of one filter's last-seen time: it keeps its key and value.
 */
package unnamed;

public class FlagLastSeen {

    public int key;
    public long value;

    public static FlagLastSeenBuilder newBuilder() {
        return new FlagLastSeenBuilder();
    }
}
