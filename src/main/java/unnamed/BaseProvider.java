package unnamed;

/**
 * The base of ListenerProvider; its members are not known.
 */
public interface BaseProvider {
}
