package unnamed;

/**
 * Adds nothing to ConcurrentRingBuffer. The capacity is passed through unchanged.
 */
public abstract class ConcurrentBoundedQueue<E> extends ConcurrentRingBuffer<E>
{
    public ConcurrentBoundedQueue(int capacity) {
        super(capacity);
    }
}
