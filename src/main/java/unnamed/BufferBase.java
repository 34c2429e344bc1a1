package unnamed;

/**
 * The empty base of RingBufferBase: its pad fields are not known.
 */
public abstract class BufferBase<E> {
}
