/*
 * Stand-in for the measurement library's reader of the flag ClockProvider supplies: it hands on the value
 * it is set to.
 */
package unnamed;

public final class ClockReader {
    public static long value;

    public static long read() {
        return value;
    }
}
