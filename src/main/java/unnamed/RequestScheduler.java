package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;

/**
 * Takes an event that EventTransport has packed for sending; the callback hears how it went.
 */
public interface RequestScheduler {
    void schedule(OutgoingRequest request, TransportScheduleCallback callback);
}
