/*
 * Holds one property write, made of a key, namespace, value and timestamp, so it can be run later
 * as a Runnable. run passes all four, unchanged, to the stored PropertyStore's setProperty.
 */
package unnamed;

public final class DeferredPropertyWrite implements Runnable {
    public final String key;
    public final String namespace;
    public final Object value;
    public final long timestamp;
    public final PropertyStore target;

    public DeferredPropertyWrite(PropertyStore store, String aKey, String aNamespace, Object aValue, long ts) {
        target = store;
        key = aKey;
        namespace = aNamespace;
        value = aValue;
        timestamp = ts;
    }

    @Override
    public void run() {
        target.setProperty(key, namespace, value, timestamp);
    }
}
