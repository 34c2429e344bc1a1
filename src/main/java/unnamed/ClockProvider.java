/*
 * Singleton ValueSupplier whose get returns whatever ClockReader.read() yields at the moment of
 * the call.
 */
package unnamed;

public final class ClockProvider implements ValueSupplier {
    public static final ClockProvider INSTANCE = new ClockProvider();

    @Override // unnamed.ValueSupplier
    public final Object get() {
        TypedKey<Long> longKey = KeyRegistry.longKey;
        return ClockReader.read();
    }
}
