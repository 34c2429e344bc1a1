/*
 * Stand-in for the obfuscated request type gy2 that DispatchTask names (no served jar holds a class of that
 * name): the value it hands DispatchTask.
 */
package unnamed;

public interface gy2 {
    Object M();
}
