package unnamed;

/**
 * An element of ListenerProvider.getListeners(); its members are not known.
 */
public interface Listener {
}
