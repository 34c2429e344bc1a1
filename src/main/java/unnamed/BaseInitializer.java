/*
 * Guards a one-time setup step: the constructor attaches the shared environment, initialize runs
 * the subclass hook once and then notifies the environment, and checkInitialized rejects use
 * before that.
 */
package unnamed;

public abstract class BaseInitializer extends BaseComponent {

    public boolean initialized;

    public BaseInitializer(final Environment environment) {
        super(environment);
        this.environment.attach();
    }

    public abstract boolean onInitialize();

    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        onInitialize();
        environment.notifyInitialized();
        // The flag is set only after the hook and the notification return, so if either throws, a
        // later initialize call is still allowed.
        initialized = true;
    }

}
