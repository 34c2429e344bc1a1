/*
 * Resolves a key against one named string map inside a Catalog, picked by mapKey on every call.
 */
package unnamed;

import java.util.Map;

public final class MapStringLookup implements StringLookup {
    public final Catalog catalog;
    public final String mapKey;

    public MapStringLookup(Catalog catalog, String mapKey) {
        this.catalog = catalog;
        this.mapKey = mapKey;
    }

    @Override
    public final String lookup(String key) {
        Map<String, String> map = (Map<String, String>) Catalog.getMaps(this.catalog).get(this.mapKey);
        // Returns null both when the Catalog has no map for mapKey and when that map lacks the
        // key.
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        return map.get(key);
    }
}
