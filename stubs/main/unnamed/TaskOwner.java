/*
 * Stand-in for the owner that OwnerRunnable hands to its static process(owner, null) (not in the tree under
 * any name). What process does is not known: it hands the value on to the owner.
 */
package unnamed;

public abstract class TaskOwner {

    public static void process(TaskOwner owner, Object value) {
        owner.process(value);
    }

    public abstract void process(Object value);
}
