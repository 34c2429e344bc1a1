package unnamed;

import android.content.Context;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AppEventStore {
    public final HashMap<AccessTokenAppIdPair, SessionEvents> sessionEventsByPair = new HashMap<>();

    public synchronized void addEvent(AccessTokenAppIdPair key, AppEvent event) {
        getOrCreateSession(key).addEvent(event);
    }

    public synchronized void addPersistedEvents(PersistedEvents persistedEvents) {
        if (persistedEvents == null) {
            return;
        }
        for (AccessTokenAppIdPair accessTokenAppIdPair : persistedEvents.keySet()) {
            SessionEvents session = getOrCreateSession(accessTokenAppIdPair);
            Iterator<AppEvent> it = persistedEvents.get(accessTokenAppIdPair).iterator();
            while (it.hasNext()) {
                session.addEvent(it.next());
            }
        }
    }

    public synchronized SessionEvents getSession(AccessTokenAppIdPair pair) {
        return this.sessionEventsByPair.get(pair);
    }

    public synchronized int getEventCount() {
        int count;
        count = 0;
        Iterator<SessionEvents> it = this.sessionEventsByPair.values().iterator();
        while (it.hasNext()) {
            count += it.next().getEventCount();
        }
        return count;
    }

    public final synchronized SessionEvents getOrCreateSession(AccessTokenAppIdPair key) {
        SessionEvents session = this.sessionEventsByPair.get(key);
        if (session == null) {
            Context context = ThreadPools.getApplicationContext();
            session = new SessionEvents(AttributionIds.fromContext(context), AppEventsLogger.e(context));
        }
        this.sessionEventsByPair.put(key, session);
        return session;
    }

    public synchronized Set<AccessTokenAppIdPair> getPairs() {
        return this.sessionEventsByPair.keySet();
    }
}
