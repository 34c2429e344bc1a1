/*
 * Stand-in for the measurement library's rollout check that ClientStateAggregator calls before it reads a
 * flag (and whose answer it does not use).
 */
package unnamed;

public final class Guard {

    public static void check() {
    }
}
