/*
 * Stand-in for the measurement library's component host (Google Analytics for Firebase, obfuscated in the
 * served play-services-measurement AARs): what the copies in unnamed/ reach through it -- its attach and
 * initialized notices, its logger, its local data, its worker scheduler, its config, the app's identity and its
 * service client.
 */
package unnamed;

public interface Environment {

    void attach();

    void notifyInitialized();

    Logger getLogger();

    LocalData getLocalData();

    Scheduler getScheduler();

    Config getConfig();

    Config getSettings();

    Identity getIdentity();

    MeasurementServiceClient getClient();

    interface Logger {
        Channel error();
    }

    interface Channel {
        void log(String message);

        void logWithValue(String message, Object value);
    }

    interface LocalData {
        void markSent();
    }

    interface Scheduler {
        void runOnWorker(Runnable runnable);
    }

    /** The config's flags, each read for an app id (or null) by its key. */
    interface Config {
        boolean isEnabled(String appId, TypedKey<?> key);

        Object getValue(String appId, TypedKey<?> key);
    }

    interface Identity {
        String getId();
    }
}
