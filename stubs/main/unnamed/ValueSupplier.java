/*
 * Stand-in for the measurement library's supplier of a flag's value.
 */
package unnamed;

public interface ValueSupplier {
    Object get();
}
