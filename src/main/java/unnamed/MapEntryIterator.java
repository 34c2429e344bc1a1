package unnamed;

/**
 * The iterator that IteratingMap.mapIterator hands out; its members are not known.
 */
public interface MapEntryIterator {
}
