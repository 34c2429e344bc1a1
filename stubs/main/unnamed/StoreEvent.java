/*
 * Stand-in for the measurement library's event as PropertyStore stores it.
 */
package unnamed;

public interface StoreEvent {
}
