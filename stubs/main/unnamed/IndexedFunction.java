/*
 * Stand-in for the size-bounded function NamedLookup extends: it keeps its size; the value for a key is the
 * subclass's.
 */
package unnamed;

public abstract class IndexedFunction {

    public final int size;

    protected IndexedFunction(int size) {
        this.size = size;
    }

    public abstract Object apply(Object key);
}
