/*
 * Abstract generic base for element type E that adds no members to ListBase.
 */
package unnamed;

public abstract class AbstractListBase<E> extends ListBase<E> {

}
