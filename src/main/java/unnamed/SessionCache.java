/*
 * Static key-value cache shared by every caller; clear() removes all entries.
 */
package unnamed;

import java.util.Map;

public final class SessionCache {

	public static final Map<String, Object> cache = new KeyValueMap<String, Object>();

	public static void clear() {
		cache.clear();
	}
}
