/*
 * Holds one shared Provider, created as a ProviderImpl when the class loads.
 */
package unnamed;

public final class Defaults {

    public static final Provider instance = new ProviderImpl();
}
