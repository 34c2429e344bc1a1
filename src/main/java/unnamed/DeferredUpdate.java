/*
 * Captures a store, a reference and two strings so that a later run() can pass them to the store's
 * client fetch call, with null as the second argument.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredUpdate implements Runnable {
    public final PropertyStore owner;

    public final AtomicReference pending;

    public final String name;

    public final String tag;

    @Override
    public final void run() {
        // The client is looked up when run() executes, not at construction.
        owner.service.getClient().fetch(pending, null, name, tag);
    }

    // The first string argument is not kept.
    public DeferredUpdate(PropertyStore store, AtomicReference reference, String discarded,
                   String name, String tag) {
        owner = store;
        pending = reference;
        this.name = name;
        this.tag = tag;
    }
}
