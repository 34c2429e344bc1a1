/*
 * Abstract buffer base that holds a backing array, a count, and producer and consumer indices.
 */
package unnamed;

public abstract class RingBufferBase<E> extends BufferBase<E> {

    public E[] buffer;
    public int count;

    public long producerIndex;
    public long consumerIndex;
}
