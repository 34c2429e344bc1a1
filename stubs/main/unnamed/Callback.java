/*
 * Stand-in for the measurement library's app metadata parcel, which the dispatch tasks hand on with a request.
 */
package unnamed;

public interface Callback {
}
