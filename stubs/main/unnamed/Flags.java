/*
 * Stand-in for the measurement library's flag registry: the flag ClientStateAggregator reads.
 */
package unnamed;

public final class Flags {
    public static final TypedKey<Boolean> CLEAR_ON_PRESENT = new TypedKey<>();
}
