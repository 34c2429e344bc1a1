/*
 * Stand-in for the measurement library's message of one filter's timestamps: it keeps its key and values.
 */
package unnamed;

import java.util.List;

public class FlagTimestamps {

    public int key;
    public List<Long> values;

    public static FlagTimestampsBuilder newBuilder() {
        return new FlagTimestampsBuilder();
    }
}
