/*
 * Function that casts its argument to a String, rejects a null or empty name through
 * Preconditions, and returns Catalog's lookup result for the stored catalog.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class NamedLookup extends IndexedFunction {
    public final Catalog store;

    public NamedLookup(Catalog store, int prefix) {
        super(20);
        this.store = store;
    }

    @Override
    public final Object apply(Object groupName) {
        final String name = (String) groupName;
        Preconditions.checkNotEmpty(name);
        return Catalog.lookup(store, name);
    }
}
