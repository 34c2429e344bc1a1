package app.collector;

import java.util.List;

import app.collector.base.DataCollector;

/**
 * The collectors of one device data version. The list is built on first use and then kept.
 */
public abstract class VersionedCollector {
    private List<DataCollector> collectors;

    protected abstract List<DataCollector> createCollectors();

    public synchronized List<DataCollector> getCollectors() {
        if (collectors == null) {
            collectors = createCollectors();
        }
        return collectors;
    }
}
