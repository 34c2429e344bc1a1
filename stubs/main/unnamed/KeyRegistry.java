/*
 * Stand-in for the measurement library's flag registry: the long flag ClockProvider and UptimeProvider name.
 */
package unnamed;

public final class KeyRegistry {
    public static final TypedKey<Long> longKey = new TypedKey<>();
}
