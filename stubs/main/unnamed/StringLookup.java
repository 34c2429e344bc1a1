/*
 * Stand-in for the measurement library's lookup of a string by its key.
 */
package unnamed;

public interface StringLookup {
    String lookup(String key);
}
