/*
 * Stand-in for the writer DeferredWriteTask defers to: the write is left to a subclass.
 */
package unnamed;

public abstract class WriteScheduler {

    public abstract void performWrite(WriteRecord restoreSet, WriteRecord record, long problem, boolean isLast, Object extra);

    public static void performWrite(WriteScheduler scheduler, WriteRecord restoreSet, WriteRecord record, long problem, boolean isLast, Object extra) {
        scheduler.performWrite(restoreSet, record, problem, isLast, extra);
    }
}
