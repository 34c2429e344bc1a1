/*
 * Stand-in for the measurement library's reader of the flag UptimeProvider supplies: it hands on the value
 * it is set to.
 */
package unnamed;

public final class UptimeReader {
    public static long value;

    public static long read() {
        return value;
    }
}
