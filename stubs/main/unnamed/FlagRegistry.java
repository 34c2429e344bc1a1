/*
 * Stand-in for the measurement library's flag loading that ServiceTaskRunnable calls before it reads a flag:
 * the flags of these stand-ins need no loading.
 */
package unnamed;

public final class FlagRegistry {

    public static void ensureLoaded() {
    }
}
