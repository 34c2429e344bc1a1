/*
 * Stand-in for the Dagger module behind ProviderFactory (not in the tree, its library not known). Only what
 * the factory calls: its static @Provides method, which gives a new component on each call, as the factory
 * says.
 */
package unnamed;

public abstract class ComponentModule {

    public static ProvidedComponent provideComponent() {
        return new ProvidedComponent();
    }
}
