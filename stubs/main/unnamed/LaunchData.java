/*
 * Stand-in for the measurement library's app metadata parcel as AppLaunchRunnable names it.
 */
package unnamed;

public interface LaunchData {
}
