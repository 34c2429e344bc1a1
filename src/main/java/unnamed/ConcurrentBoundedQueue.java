package unnamed;

/**
 * Adds nothing to BoundedAtomicQueue. The capacity is passed through unchanged.
 */
public abstract class ConcurrentBoundedQueue<E> extends BoundedAtomicQueue<E>
{
    public ConcurrentBoundedQueue(int capacity) {
        super(capacity);
    }
}
