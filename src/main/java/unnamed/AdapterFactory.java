package unnamed;

/**
 * Builds a ValueAdapter for the type named by key within the given ConfigContext.
 */
public interface AdapterFactory {

    <T> ValueAdapter<T> create(ConfigContext configContext, TypeKey<T> key);

}
