package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request accounting helpers in which Long.MAX_VALUE means unbounded demand.
 */
public final class BackpressureUtils {

    /**
     * Atomically adds the positive value n to the requested value in the AtomicLong and
     * caps the result at Long.MAX_VALUE and returns the previous value.
     * @param requested the AtomicLong holding the current requested value
     * @param n the value to add, must be positive (not verified)
     * @return the original value before the add
     */
    public static long addCapGet(AtomicLong requested, long n) {
        for (; ; ) {
            long r = requested.get();
            long u = addCap(r, n);
            // Retries from a fresh read when another thread changed the value between get and
            // compareAndSet. A returned 0 tells the caller there was no prior demand.
            if (requested.compareAndSet(r, u)) return r;
        }
    }
    /**
     * Caps the addition of two long values to Long.MAX_VALUE.
     * @return the result or Long.MAX_VALUE if overflow
     */
    public static long addCap(long a, long b) {
        long u = a + b;
        // Needs non-negative operands: overflow wraps negative, e.g. Long.MAX_VALUE + 1 gives
        // Long.MIN_VALUE, which is capped.
        if (u < 0) {
            return Long.MAX_VALUE;
        } else {
            return u;
        }
    }

    /**
     * Atomically subtracts the positive value n from the requested value in the AtomicLong and
     * returns the new value; a value of Long.MAX_VALUE is left unchanged.
     * @param requested the AtomicLong holding the current requested value
     * @param n the value to subtract
     * @return the value after the subtraction, or Long.MAX_VALUE if unbounded
     * @throws IllegalStateException if the result would be negative
     */
    public static long subtractChecked(AtomicLong requested, long n) {
        for (; ; ) {
            long current = requested.get();
            // Unbounded demand is never decremented.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0) {
                throw new IllegalStateException("More produced than requested: " + update);
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    /**
     * Check the request amount and throw an IllegalArgumentException if negative.
     * @param n the request amount
     * @return true if the request is not zero
     */
    public static boolean checkRequest(long n) {
        if (n < 0L) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        // Zero is legal but reports false, so callers can skip it.
        return n != 0L;
    }
}
