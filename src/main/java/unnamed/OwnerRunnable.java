/*
 * Runnable that, when run, calls TaskOwner.process with its stored owner and null.
 */
package unnamed;

public final class OwnerRunnable implements java.lang.Runnable {
    public final TaskOwner owner;

    public OwnerRunnable(TaskOwner owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TaskOwner.process(this.owner, null);
    }
}
