/*
 * Stand-in for the measurement library's event parcel, which the dispatch tasks hand on.
 */
package unnamed;

public interface RequestPayload {
}
