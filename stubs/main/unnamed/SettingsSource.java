/*
 * Stand-in for Adyen checkout 3.x's InputData (base; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here), as unnamed/Settings2 names it: a type only.
 */
package unnamed;

public interface SettingsSource {
}
