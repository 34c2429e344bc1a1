/*
 * Captures the arguments of one PropertyStore.logEvent call when built, and makes that call
 * unchanged each time run() executes, so the event can be logged later or on another thread.
 */
package unnamed;

import android.os.Bundle;

public final class EventLogRunnable implements Runnable {
    public final PropertyStore service;
    public final String name;
    public final String origin;
    public final long timestamp;
    /**
     * Held by reference, so changes made to the Bundle between construction and run() reach
     * logEvent.
     */
    public final Bundle params;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final String extra;

    @Override
    public final void run() {
        this.service.logEvent(this.name, this.origin, this.timestamp, this.params, this.flagA, this.flagB, this.flagC, this.extra);
    }

    public EventLogRunnable(final PropertyStore service, final String name, final String origin, final long timestamp, final Bundle params, final boolean flagA, final boolean flagB, final boolean flagC, final String extra) {
        this.service = service;
        this.name = name;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.extra = extra;
    }
}
