/*
 * Keeps key-value pairs in a doubly linked list in insertion order, so a lookup scans the list and
 * costs linear time. Entries can be removed while iterators are live, and those iterators keep
 * valid positions. Each iterator handed out is registered in mIterators, a WeakHashMap used as a
 * set, so iterators no longer referenced drop out; remove calls onRemoved on every registered one.
 * The ascending and descending iterators stop at the end they captured when created.
 * IteratorWithAdditions follows next links live and so also visits entries put later.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Tail, the newest entry; null together with mStart when the map is empty.
     */
    public SafeIterableMap.Entry<K, V> mEnd;
    /**
     * Only the key set is read; the Boolean values are placeholders.
     */
    public WeakHashMap<SafeIterableMap.RemovalListener<K, V>, Boolean> mIterators = new WeakHashMap<>();
    /**
     * Updated by put and remove, so size() never walks the list.
     */
    public int mSize = 0;
    public SafeIterableMap.Entry<K, V> mStart;

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        SafeIterableMap.DescendingIterator<K, V> iterator = new SafeIterableMap.DescendingIterator<>(this.mEnd, this.mStart);
        this.mIterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> eldest() {
        return this.mStart;
    }

    /**
     * Linear scan from the oldest entry using each stored key's equals, so stored keys must be
     * non-null; returns null when no key matches.
     */
    public SafeIterableMap.Entry<K, V> find(K key) {
        SafeIterableMap.Entry<K, V> entry;
        for(entry = this.mStart; entry != null && !entry.key.equals(key); entry = entry.next) {
        }

        return entry;
    }

    public SafeIterableMap<K, V>.IteratorWithAdditions iteratorWithAdditions() {
        SafeIterableMap<K, V>.IteratorWithAdditions iterator = new IteratorWithAdditions();
        this.mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * Order-sensitive: both maps are walked in step and each pair must match by key and value, so
     * [a=1, b=2] and [b=2, a=1] are not equal although their sizes agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SafeIterableMap)) {
            return false;
        } else {
            SafeIterableMap other = (SafeIterableMap) obj;
            if (this.size() != other.size()) {
                return false;
            } else {
                Iterator iterator = this.iterator();
                Iterator otherIterator = other.iterator();

                boolean hasNext;
                boolean otherHasNext;
                Map.Entry entry;
                Object otherEntry;
                do {
                    hasNext = iterator.hasNext();
                    otherHasNext = otherIterator.hasNext();
                    if (!hasNext || !otherHasNext) {
                        return !hasNext && !otherHasNext;
                    }

                    entry = (Map.Entry) iterator.next();
                    otherEntry = otherIterator.next();
                    if (entry == null && otherEntry != null) {
                        return false;
                    }
                } while (entry == null || entry.equals(otherEntry));

                return false;
            }
        }
    }

    public Map.Entry<K, V> newest() {
        return this.mEnd;
    }

    /**
     * Sums entry hashes, so order does not affect the result and maps equal under equals always
     * hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 0;

        for(Iterator<Map.Entry<K, V>> iterator = this.iterator(); iterator.hasNext(); hash += iterator.next().hashCode()) {
        }

        return hash;
    }

    /**
     * Appends at the tail without looking for the key, so a key can occur twice; putIfAbsent is
     * the checking variant. Bounded iterators created earlier keep their captured end and do not
     * reach the new entry.
     */
    public SafeIterableMap.Entry<K, V> put(K key, V value) {
        SafeIterableMap.Entry<K, V> entry = new SafeIterableMap.Entry<>(key, value);
        ++this.mSize;
        if (this.mEnd == null) {
            this.mStart = entry;
            this.mEnd = this.mStart;
            return entry;
        } else {
            this.mEnd.next = entry;
            entry.prev = this.mEnd;
            this.mEnd = entry;
            return entry;
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        SafeIterableMap.AscendingIterator<K, V> iterator = new SafeIterableMap.AscendingIterator<>(this.mStart, this.mEnd);
        this.mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * When the key is present, the stored value is returned and left unchanged; otherwise the pair
     * is appended and null is returned.
     */
    public V putIfAbsent(K key, V value) {
        SafeIterableMap.Entry<K, V> entry = this.find(key);
        if (entry != null) {
            return entry.value;
        } else {
            this.put(key, value);
            return null;
        }
    }

    public V remove(K key) {
        SafeIterableMap.Entry<K, V> entry = this.find(key);
        if (entry == null) {
            return null;
        } else {
            --this.mSize;
            // let live iterators step past the entry before it is unlinked
            if (!this.mIterators.isEmpty()) {
                Iterator<SafeIterableMap.RemovalListener<K, V>> iterator = this.mIterators.keySet().iterator();

                while(iterator.hasNext()) {
                    iterator.next().onRemoved(entry);
                }
            }

            // Unlinking patches both neighbours, or moves mStart or mEnd when the entry sits at an
            // end; removing the only entry leaves both null.
            if (entry.prev != null) {
                entry.prev.next = entry.next;
            } else {
                this.mStart = entry.next;
            }

            if (entry.next != null) {
                entry.next.prev = entry.prev;
            } else {
                this.mEnd = entry.prev;
            }

            // Clearing the removed entry's links keeps it from pointing back into the list.
            entry.next = null;
            entry.prev = null;
            return entry.value;
        }
    }

    public int size() {
        return this.mSize;
    }

    /**
     * Produces text such as [a=1, b=2], in insertion order, from each Entry's toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");

        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    public static class AscendingIterator<K, V> extends SafeIterableMap.BaseIterator<K, V> {
        public AscendingIterator(SafeIterableMap.Entry<K, V> start, SafeIterableMap.Entry<K, V> end) {
            super(start, end);
        }

        @Override
        public SafeIterableMap.Entry<K, V> backward(SafeIterableMap.Entry<K, V> entry) {
            return entry.prev;
        }

        @Override
        public SafeIterableMap.Entry<K, V> forward(SafeIterableMap.Entry<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * mNext is the entry that next() returns; mEnd is the last entry this iterator may return,
     * fixed at creation and moved only by onRemoved.
     */
    public abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, SafeIterableMap.RemovalListener<K, V> {
        public SafeIterableMap.Entry<K, V> mEnd;
        public SafeIterableMap.Entry<K, V> mNext;

        public BaseIterator(SafeIterableMap.Entry<K, V> start, SafeIterableMap.Entry<K, V> end) {
            this.mEnd = end;
            this.mNext = start;
        }

        /**
         * Returns null once mNext has reached mEnd, which ends iteration even when newer entries
         * sit beyond it.
         */
        public final SafeIterableMap.Entry<K, V> nextNode() {
            return this.mNext == this.mEnd || this.mEnd == null ? null : this.forward(this.mNext);
        }

        public abstract SafeIterableMap.Entry<K, V> backward(SafeIterableMap.Entry<K, V> entry);

        public abstract SafeIterableMap.Entry<K, V> forward(SafeIterableMap.Entry<K, V> entry);

        @Override
        public boolean hasNext() {
            return this.mNext != null;
        }

        /**
         * Example with A, B, C: after next() returned A, mNext is B and mEnd is C. remove(B) runs
         * this while B is still linked, so nextNode steps to C. If C were removed instead, mEnd
         * moves back to B, which then becomes the last entry returned.
         */
        @Override
        public void onRemoved(SafeIterableMap.Entry<K, V> entry) {
            if (this.mEnd == entry && entry == this.mNext) {
                this.mNext = null;
                this.mEnd = null;
            }

            if (this.mEnd == entry) {
                this.mEnd = this.backward(this.mEnd);
            }

            if (this.mNext == entry) {
                this.mNext = this.nextNode();
            }

        }

        /**
         * When mNext is already null this returns null instead of throwing, so hasNext must be
         * checked first.
         */
        @Override
        public Map.Entry<K, V> next() {
            SafeIterableMap.Entry<K, V> next = this.mNext;
            this.mNext = this.nextNode();
            return next;
        }
    }

    /**
     * Swaps both directions, so forward moves toward older entries; descendingIterator passes mEnd
     * as the start and mStart as the end.
     */
    public static class DescendingIterator<K, V> extends SafeIterableMap.BaseIterator<K, V> {
        public DescendingIterator(SafeIterableMap.Entry<K, V> start, SafeIterableMap.Entry<K, V> end) {
            super(start, end);
        }

        @Override
        public SafeIterableMap.Entry<K, V> backward(SafeIterableMap.Entry<K, V> entry) {
            return entry.next;
        }

        @Override
        public SafeIterableMap.Entry<K, V> forward(SafeIterableMap.Entry<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * Key and value are final and setValue throws, so only the links change after creation; equals
     * and hashCode call methods on both key and value, so neither may be null.
     */
    public static class Entry<K, V> implements java.util.Map.Entry<K, V> {
        public final K key;
        public SafeIterableMap.Entry<K, V> next;
        public SafeIterableMap.Entry<K, V> prev;
        public final V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof SafeIterableMap.Entry)) {
                return false;
            } else {
                SafeIterableMap.Entry other = (SafeIterableMap.Entry) obj;
                return !this.key.equals(other.key) ? false : this.value.equals(other.value);
            }
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * An inner class, so it reads the map's current mStart and follows next links lazily; that is
     * how it reaches entries appended after it was created. mBeforeStart means the next call
     * begins at mStart.
     */
    public class IteratorWithAdditions implements Iterator<Map.Entry<K, V>>, SafeIterableMap.RemovalListener<K, V> {
        public boolean mBeforeStart;
        public SafeIterableMap.Entry<K, V> mCurrent;

        public IteratorWithAdditions() {
            this.mBeforeStart = true;
        }

        /**
         * Before the first next() there is more only if the map is nonempty; after it, only if the
         * current entry has a successor.
         */
        @Override
        public boolean hasNext() {
            boolean beforeStart = this.mBeforeStart;
            boolean result = true;
            if (!beforeStart) {
                SafeIterableMap.Entry<K, V> current = this.mCurrent;
                if (current == null || current.next == null) {
                    result = false;
                }

                return result;
            } else {
                if (SafeIterableMap.this.mStart == null) {
                    result = false;
                }

                return result;
            }
        }

        /**
         * If the current entry is removed, this steps back to its predecessor, so the following
         * next() lands on the entry after the removed one. With no predecessor it returns to
         * before-start and restarts from the new mStart.
         */
        @Override
        public void onRemoved(SafeIterableMap.Entry<K, V> entry) {
            if (entry == this.mCurrent) {
                this.mCurrent = this.mCurrent.prev;
                this.mBeforeStart = this.mCurrent == null;
            }

        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.mBeforeStart) {
                this.mBeforeStart = false;
                this.mCurrent = SafeIterableMap.this.mStart;
            } else {
                SafeIterableMap.Entry<K, V> next;
                if (this.mCurrent != null) {
                    next = this.mCurrent.next;
                } else {
                    next = null;
                }

                this.mCurrent = next;
            }

            return this.mCurrent;
        }
    }

    /**
     * Implemented by both iterator kinds so that remove can adjust their positions.
     */
    public interface RemovalListener<K, V> {
        void onRemoved(SafeIterableMap.Entry<K, V> entry);
    }
}
