/*
 * Stand-in for the measurement library's config catalog: it keeps the string maps it is given, by name; the
 * lookup of a named config is left to a subclass.
 */
package unnamed;

import java.util.Map;

public abstract class Catalog {

    public final Map<String, Map<String, String>> maps;

    protected Catalog(Map<String, Map<String, String>> maps) {
        this.maps = maps;
    }

    public static Map<String, Map<String, String>> getMaps(Catalog catalog) {
        return catalog.maps;
    }

    public abstract Object lookup(String name);

    public static Object lookup(Catalog catalog, String name) {
        return catalog.lookup(name);
    }
}
