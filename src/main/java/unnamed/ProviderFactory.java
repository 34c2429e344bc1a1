/*
 * Dagger factory with one shared instance, kept in a nested holder class. It delegates to the
 * module's static provider and throws if that provider returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderFactory implements Factory<ProvidedComponent> {
	public static ProviderFactory create() {
		return InstanceHolder.getInstance();
	}

	@Override
	public ProvidedComponent get() {
		return provide();
	}

	public static ProvidedComponent provide() {
		ProvidedComponent instance = ComponentModule.provideComponent();
		// checkNotNull throws a NullPointerException with this message when the module returns
		// null.
		Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
		return instance;
	}

	public static final class InstanceHolder {
		public static final ProviderFactory INSTANCE = new ProviderFactory();

		public static ProviderFactory getInstance() {
			return INSTANCE;
		}
	}
}
