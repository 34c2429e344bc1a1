/*
 * Keeps the producer and consumer indexes and a cached producer limit for a queue over
 * ConcurrentCircularArrayQueue. It also wraps that class's element loads and stores in final
 * methods. The producer index is published with lazySet, and consumers advance the consumer index
 * by compare-and-set, so only the consumer that wins takes a slot.
 */
package unnamed;

import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The index fields and element accessors of a single-producer, multi-consumer array queue, over
 * rx's circular array (buffer, mask, element offsets). BoundedQueue holds the queue logic.
 */
public abstract class BaseList<E> extends ConcurrentCircularArrayQueue<E> {
    /**
     * Set with lazySet, an ordered store that does not wait for a full fence.
     */
    private final AtomicLong producerIndex = new AtomicLong();
    private final AtomicLong consumerIndex = new AtomicLong();
    /**
     * volatile, so a value stored by one thread is seen by the others.
     */
    private volatile long producerLimit;

    public BaseList(int capacity) {
        super(capacity);
    }

    public final long producerIndex() {
        return producerIndex.get();
    }

    public final void storeProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    public final long consumerIndex() {
        return consumerIndex.get();
    }

    /**
     * Returns false when another consumer moved the index first; the caller must read it again and
     * retry.
     */
    public final boolean casConsumerIndex(long expect, long index) {
        return consumerIndex.compareAndSet(expect, index);
    }

    public final long producerLimit() {
        return producerLimit;
    }

    public final void storeProducerLimit(long limit) {
        producerLimit = limit;
    }

    public final E loadElement(long offset) {
        return lvElement(offset);
    }

    public final E loadElementVolatile(E[] buffer, long offset) {
        return lvElement(buffer, offset);
    }

    public final E loadElementPlain(E[] buffer, long offset) {
        return lpElement(buffer, offset);
    }

    /**
     * An ordered store, so the element is not seen before the writes that came before it.
     */
    public final void storeElementOrdered(E[] buffer, long offset, E e) {
        soElement(buffer, offset, e);
    }

    public final void storeElementPlain(E[] buffer, long offset, E e) {
        spElement(buffer, offset, e);
    }
}
