/*
 * Stand-in for the measurement library's result of one filter for an audience: it keeps what it is given.
 */
package unnamed;

public class ClientStateUpdate {

    public final int tag;
    public final Boolean value;
    public final Boolean present;
    public final Long lastSeenMillis;
    public final Long timestampMillis;
    public final boolean reset;
    public final boolean resetTimestamps;

    public ClientStateUpdate(int tag, Boolean value, Boolean present, Long lastSeenMillis, Long timestampMillis, boolean reset, boolean resetTimestamps) {
        this.tag = tag;
        this.value = value;
        this.present = present;
        this.lastSeenMillis = lastSeenMillis;
        this.timestampMillis = timestampMillis;
        this.reset = reset;
        this.resetTimestamps = resetTimestamps;
    }

    public int getTag() {
        return tag;
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isResetTimestamps() {
        return resetTimestamps;
    }
}
