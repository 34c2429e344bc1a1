/*
 * Stand-in for the options type ClientStateAggregator's constructors take (and do not read).
 */
package unnamed;

public interface ClientStateOptions {
}
