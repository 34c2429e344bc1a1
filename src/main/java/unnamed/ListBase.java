package unnamed;

/**
 * The empty base of AbstractListBase: its pad fields are not known.
 */
public abstract class ListBase<E> {
}
