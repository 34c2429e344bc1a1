/*
 * Groups app events in memory by access-token/app-id pair, with one SessionEventsState per pair,
 * created on first use. Single events and persisted batches both reach their session through
 * getOrCreateSession. Every method synchronizes on the store's monitor, so additions and counts
 * from different threads do not interleave.
 */
package unnamed;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.AttributionIdentifiers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AppEventStore {
    public final HashMap<AccessTokenAppIdPair, SessionEventsState> sessionEventsByPair = new HashMap<>();

    public synchronized void addEvent(AccessTokenAppIdPair key, AppEvent event) {
        getOrCreateSession(key).addEvent(event);
    }

    public synchronized void addPersistedEvents(PersistedEvents persistedEvents) {
        // A null batch is ignored rather than throwing.
        if (persistedEvents == null) {
            return;
        }
        for (AccessTokenAppIdPair accessTokenAppIdPair : persistedEvents.keySet()) {
            SessionEventsState session = getOrCreateSession(accessTokenAppIdPair);
            Iterator<AppEvent> it = persistedEvents.get(accessTokenAppIdPair).iterator();
            while (it.hasNext()) {
                session.addEvent(it.next());
            }
        }
    }

    public synchronized SessionEventsState getSession(AccessTokenAppIdPair pair) {
        return this.sessionEventsByPair.get(pair);
    }

    public synchronized int getEventCount() {
        int count;
        count = 0;
        Iterator<SessionEventsState> it = this.sessionEventsByPair.values().iterator();
        while (it.hasNext()) {
            // Adds up each session's accumulated count; for example, sessions holding 3 and 5
            // events give 8.
            count += it.next().getAccumulatedEventCount();
        }
        return count;
    }

    public final synchronized SessionEventsState getOrCreateSession(AccessTokenAppIdPair key) {
        SessionEventsState session = this.sessionEventsByPair.get(key);
        // A new session is seeded with the device's attribution identifiers and anonymous device
        // GUID, both read through the SDK's application context.
        if (session == null) {
            Context context = FacebookSdk.getApplicationContext();
            session = new SessionEventsState(AttributionIdentifiers.getAttributionIdentifiers(context), AppEventsLogger.getAnonymousAppDeviceGUID(context));
        }
        // Also runs for an existing session, putting the same object back, which leaves the map as
        // it was.
        this.sessionEventsByPair.put(key, session);
        return session;
    }

    public synchronized Set<AccessTokenAppIdPair> getPairs() {
        // Returns the map's own key view rather than a copy, so it reflects pairs added later.
        return this.sessionEventsByPair.keySet();
    }
}
