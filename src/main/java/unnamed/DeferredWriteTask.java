/*
 * Captures the arguments for one WriteScheduler.performWrite call so the write can run later on
 * whichever thread runs this Runnable. run passes the scheduler, both records, the long value and
 * the last flag, with null as the final argument.
 */
package unnamed;

public final class DeferredWriteTask implements Runnable {

    public final WriteScheduler preBackupManager;
    public final WriteRecord restoreSet;
    public final WriteRecord record;
    public final long problem;
    public final boolean isLast;

    public DeferredWriteTask(WriteScheduler preBackupManager, WriteRecord restoreSet, WriteRecord record, long problem, boolean isLast) {
        this.preBackupManager = preBackupManager;
        this.restoreSet = restoreSet;
        this.record = record;
        this.problem = problem;
        this.isLast = isLast;
    }

    @Override
    public final void run() {
        WriteScheduler.performWrite(preBackupManager, restoreSet, record, problem, isLast, null);
    }

}
