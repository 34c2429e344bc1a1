package unnamed;

/**
 * The type of Defaults.instance; its members are not known.
 */
public interface Provider {
}
