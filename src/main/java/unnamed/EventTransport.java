/*
 * Transport that wraps each event in an OutgoingRequest and hands it to a RequestScheduler. The
 * context, event name, encoding and transformer are fixed at construction and copied into every
 * request, while only the event and callback vary per call; send() goes through schedule().
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;

public final class EventTransport<T> implements Transport<T> {
    public final String eventName;
    public final Encoding encoder;
    public final Transformer<T, byte[]> transformer;
    public final RequestScheduler scheduler;
    public final TransportContext transportContext;

    public EventTransport(TransportContext transportContext, String eventName, Encoding encoder, Transformer<T, byte[]> transformer, RequestScheduler scheduler) {
        this.transportContext = transportContext;
        this.eventName = eventName;
        this.encoder = encoder;
        this.transformer = transformer;
        this.scheduler = scheduler;
    }

    // Sends the event with a callback that ignores the outcome.
    @Override
    public void send(Event<T> event) {
        schedule(event, e -> {});
    }

    @Override
    public void schedule(Event<T> event, TransportScheduleCallback callback) {
        RequestScheduler scheduler = this.scheduler;
        // A fresh builder per call keeps requests independent. The transformer travels inside the
        // request and is not applied here, so the payload is not turned into bytes by this method.
        OutgoingRequest.Builder builder = OutgoingRequest.builder();
        builder.setTarget(this.transportContext);
        builder.setEvent(event);
        builder.setEventName(this.eventName);
        builder.setTransformer(this.transformer);
        builder.setEncoding(this.encoder);
        scheduler.schedule(builder.build(), callback);
    }
}
