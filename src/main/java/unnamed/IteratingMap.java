/*
 * Abstract Map that leaves subclasses to supply a MapEntryIterator through mapIterator.
 */
package unnamed;

import java.util.Map;

public abstract class IteratingMap<K, V> implements Map<K, V> {
    public abstract MapEntryIterator mapIterator();
}
