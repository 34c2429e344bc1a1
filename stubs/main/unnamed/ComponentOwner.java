/*
 * Stand-in for the measurement library's component host as NoOpTask names it: the same host as Environment.
 */
package unnamed;

public interface ComponentOwner extends Environment {
}
