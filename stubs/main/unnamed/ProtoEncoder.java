/*
 * Stand-in for the encoder class that Firebase's encoders processor generates for LogRequest (the processor
 * is not served, so the generated per-class encoders are missing). Only what LogRequest calls: encode hands
 * the value on to the served ProtobufEncoder, which holds no encoder for a class nothing registered.
 */
package unnamed;

import com.google.firebase.encoders.proto.ProtobufEncoder;

public abstract class ProtoEncoder {

    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder().build();

    private ProtoEncoder() {
    }

    public static byte[] encode(Object value) {
        return ENCODER.encode(value);
    }
}
