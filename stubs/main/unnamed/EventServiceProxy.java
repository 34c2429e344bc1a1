/*
 * Stand-in for the measurement library's remote service interface, as EventDispatchTask names it.
 */
package unnamed;

public interface EventServiceProxy {
}
