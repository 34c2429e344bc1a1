/*
 * Stand-in for the measurement library's flag definition, typed by its value: the copies only pass keys on.
 */
package unnamed;

public final class TypedKey<T> {
}
