/*
 * An immutable protobuf message with a single MessagingClientEvent field. Instances are assembled
 * through the nested Builder and turned into bytes by ProtoEncoding.encode, which reads the field
 * through the @Protobuf-annotated getter.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class ClientEventEnvelope {
    public final MessagingClientEvent event;

    static {
        // Builds and discards an envelope whose event is null, so loading the class runs the
        // Builder and constructor once.
        new ClientEventEnvelope.Builder().build();
    }

    public byte[] toByteArray() {
        return ProtoEncoding.encode(this);
    }

    public ClientEventEnvelope(MessagingClientEvent paramMessagingClientEvent) {
        this.event = paramMessagingClientEvent;
    }

    public static ClientEventEnvelope.Builder newBuilder() {
        return new ClientEventEnvelope.Builder();
    }

    /**
     * Tag 1 is this field's number in the encoded message, so changing it changes the wire format.
     */
    @Protobuf(tag = 1)
    public MessagingClientEvent getEvent() {
        return this.event;
    }

    public static final class Builder {
        /**
         * Starts null, so build() without setEvent yields an envelope with a null event.
         */
        public MessagingClientEvent event = null;

        public final ClientEventEnvelope build() {
            return new ClientEventEnvelope(this.event);
        }

        public final ClientEventEnvelope.Builder setEvent(MessagingClientEvent paramMessagingClientEvent) {
            this.event = paramMessagingClientEvent;
            return this;
        }
    }
}
