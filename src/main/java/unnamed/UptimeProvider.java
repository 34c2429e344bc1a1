/*
 * Singleton ValueSupplier whose get returns whatever UptimeReader.read() yields at the moment of
 * the call.
 */
package unnamed;

public final class UptimeProvider implements ValueSupplier {
    public static final UptimeProvider INSTANCE = new UptimeProvider();

    @Override // unnamed.ValueSupplier
    public final Object get() {
        TypedKey<Long> longKey = KeyRegistry.longKey;
        return UptimeReader.read();
    }
}
