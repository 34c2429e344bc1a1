/*
 * Looks up the REQUESTED_FLAG setting for the host's own identity id and hands it to a waiting
 * thread through a shared AtomicReference. The reference doubles as the lock and wake-up signal.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingResultTask implements Runnable {
    public final PropertyStore source;
    public final AtomicReference result;

    public BlockingResultTask(PropertyStore store, AtomicReference atomicReference) {
        this.source = store;
        this.result = atomicReference;
    }

    @Override
    public final void run() {
        // notify() may only be called by a thread holding this monitor, so the set and the notify
        // share one lock on result. A waiter that wait()s on the same reference resumes only after
        // the value is stored.
        synchronized (this.result) {
            try {
                this.result.set(this.source.host.getSettings().getValue(this.source.host.getIdentity().getId(), ConfigFlags.REQUESTED_FLAG));
            } finally {
                // Wake the thread waiting for the result.
                this.result.notify();
            }
        }
    }
}
