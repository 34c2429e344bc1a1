package unnamed;

public final class EventTransport<T> implements EventSink<T> {
    public final String eventName;
    public final PayloadEncoding encoder;
    public final PayloadTransformer<T, byte[]> transformer;
    public final RequestScheduler scheduler;
    public final TransportTarget transportContext;

    public EventTransport(TransportTarget transportContext, String eventName, PayloadEncoding encoder, PayloadTransformer<T, byte[]> transformer, RequestScheduler scheduler) {
        this.transportContext = transportContext;
        this.eventName = eventName;
        this.encoder = encoder;
        this.transformer = transformer;
        this.scheduler = scheduler;
    }

    // Sends the event with a callback that ignores the outcome.
    @Override
    public void post(TransportEvent<T> event) {
        send(event, e -> {});
    }

    /**
     * A new request is built on every call from this transport's fixed target, name, transformer
     * and encoding plus the given event. Success or failure is reported only through the callback.
     */
    @Override
    public void send(TransportEvent<T> event, ScheduleCallback callback) {
        RequestScheduler scheduler = this.scheduler;
        OutgoingRequest.Builder builder = OutgoingRequest.builder();
        builder.setTarget(this.transportContext);
        builder.setEvent(event);
        builder.setEventName(this.eventName);
        builder.setTransformer(this.transformer);
        builder.setEncoding(this.encoder);
        scheduler.schedule(builder.build(), callback);
    }
}
