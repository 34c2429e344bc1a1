/*
 * Stand-in for the record DeferredWriteTask hands WriteScheduler.
 */
package unnamed;

public interface WriteRecord {
}
