package unnamed;

import java.util.HashMap;

/**
 * The map that SessionCache keeps its entries in.
 */
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
