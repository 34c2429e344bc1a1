/*
 * A lock-free queue over a ring buffer of slots that refuses null elements. The producer fills a
 * slot and then publishes the producer index. Consumers claim an index by CAS on the consumer
 * index, then empty that slot. A non-null slot therefore means it is still held, and that is how
 * offer detects a full buffer or waits for a lagging consumer.
 */
package unnamed;

import java.util.Objects;

public final class BoundedQueue<E> extends BoundedList<E> {

    public BoundedQueue(int bufferSize) {
        super(bufferSize);
    }

    @Override
    public boolean isEmpty() {
        return consumerIndex() == producerIndex();
    }

    @Override
    public boolean offer(E e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        final E[] buffer = this.buffer;
        final long mask = this.mask;

        final long pIndex = this.producerIndex();
        final long offset = calcElementOffset(pIndex);
        if (loadElementVolatile(buffer, offset) != null) {
            // Full when more than mask elements are outstanding; with mask 7, pIndex 10 and cIndex
            // 2, 10 - 2 = 8 > 7 and offer returns false. Otherwise a consumer has claimed the slot
            // but not yet nulled it, so the loop spins until it does.
            if ((pIndex - this.consumerIndex()) > mask) {
                return false;
            }
            while (loadElementVolatile(buffer, offset) != null) ;
        }
        // The element is stored before the index is advanced, so a consumer that sees the new
        // index also finds the element.
        storeElementOrdered(buffer, offset, e);
        this.storeProducerIndex(pIndex + 1L);
        return true;
    }

    @Override
    public E peek() {
        long producerLimit = this.producerLimit();
        long cIndex;
        Object obj;
        do {
            cIndex = this.consumerIndex();
            // The cached producerLimit saves rereading the producer index; it is refreshed only
            // when the consumer catches up with it, and null is returned only when the real
            // producer index shows nothing is waiting.
            if (cIndex >= producerLimit) {
                long pIndex = this.producerIndex();
                if (cIndex >= pIndex) {
                    return null;
                }

                this.storeProducerLimit(pIndex);
            }

            // A claimed slot may not be filled yet, so the loop retries while it reads null.
            obj = this.loadElement(this.calcElementOffset(cIndex));
        } while (obj == null);
        return (E) obj;
    }

    @Override
    public E poll() {
        long producerLimit = this.producerLimit();

        long cIndex;
        do {
            cIndex = this.consumerIndex();
            if (cIndex >= producerLimit) {
                long pIndex = this.producerIndex();
                if (cIndex >= pIndex) {
                    return null;
                }

                this.storeProducerLimit(pIndex);
            }

        } while (!this.casConsumerIndex(cIndex, cIndex + 1L));

        // Only the thread that won the CAS owns this slot. Nulling it is what frees it for offer's
        // occupancy check and spin.
        final long offset = this.calcElementOffset(cIndex);
        final E[] buffer = this.buffer;
        final E e = this.loadElementPlain(buffer, offset);
        this.storeElementPlain(buffer, offset, null);
        return e;
    }

    @Override
    public int size() {
        // The consumer index is read before and after the producer index, and the loop retries
        // until both reads agree. The result then comes from one consistent pair; for example,
        // cIndex 3 twice and pIndex 7 give a size of 4.
        long after = consumerIndex();
        while (true) {
            long before;
            long currentProducerIndex;
            long currentConsumerIndex;

            before = after;
            currentProducerIndex = producerIndex();
            currentConsumerIndex = consumerIndex();
            if (before == currentConsumerIndex) {
                return (int) (currentProducerIndex - currentConsumerIndex);
            }
            after = currentConsumerIndex;
        }
    }
}
