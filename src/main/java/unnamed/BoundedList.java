/*
 * Abstract list type that adds nothing of its own and only passes its capacity to BaseList's
 * constructor.
 */
package unnamed;

public abstract class BoundedList<E> extends BaseList<E> {
    public BoundedList(int capacity) {
        super(capacity);
    }
}
