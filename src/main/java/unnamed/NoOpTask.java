/*
 * An initializer for the given owner whose onInitialize does nothing and always returns false.
 */
package unnamed;

public final class NoOpTask extends BaseInitializer{
    public NoOpTask(final ComponentOwner owner) {
        super(owner);
    }
    
    @Override
    public final boolean onInitialize() {
        return false;
    }
}
