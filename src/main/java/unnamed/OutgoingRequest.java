/*
 * Holds a target, an event, its name, a byte transformer and an encoding as final public fields.
 * The Builder collects them through chained setters, and build passes them to the constructor
 * unchanged, without checks.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * One event to send, with where it goes, its name and how its payload is turned into bytes.
 */
public final class OutgoingRequest {
    /**
     * The TransportContext that the event is sent to.
     */
    public final TransportContext target;
    public final Event<?> event;
    public final String eventName;
    /**
     * Turns the event's payload into bytes; the wildcard lets it accept any payload type.
     */
    public final Transformer<?, byte[]> transformer;
    public final Encoding encoding;

    public OutgoingRequest(TransportContext target, Event<?> event, String eventName, Transformer<?, byte[]> transformer, Encoding encoding) {
        this.target = target;
        this.event = event;
        this.eventName = eventName;
        this.transformer = transformer;
        this.encoding = encoding;
    }

    /**
     * Each call returns a new Builder, so builders share no state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset fields stay null, and build carries those nulls into the request.
     */
    public static final class Builder {
        private TransportContext target;
        private Event<?> event;
        private String eventName;
        private Transformer<?, byte[]> transformer;
        private Encoding encoding;

        /**
         * Every setter returns this, so the calls can be chained before build.
         */
        public Builder setTarget(TransportContext target) {
            this.target = target;
            return this;
        }

        public Builder setEvent(Event<?> event) {
            this.event = event;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setTransformer(Transformer<?, byte[]> transformer) {
            this.transformer = transformer;
            return this;
        }

        public Builder setEncoding(Encoding encoding) {
            this.encoding = encoding;
            return this;
        }

        /**
         * Builder fields are not cleared, so later set calls and a second build give a new request
         * without changing this one.
         */
        public OutgoingRequest build() {
            return new OutgoingRequest(target, event, eventName, transformer, encoding);
        }
    }
}
