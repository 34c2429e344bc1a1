/*
 * Stand-in for the encoder class that Firebase's encoders processor generates for ClientEventEnvelope (the
 * processor is not served, so the generated per-class encoders are missing). Only what ClientEventEnvelope
 * calls: encode hands the value on to the served ProtobufEncoder, which holds no encoder for a class nothing
 * registered.
 */
package unnamed;

import com.google.firebase.encoders.proto.ProtobufEncoder;

public abstract class ProtoEncoding {

    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder().build();

    private ProtoEncoding() {
    }

    public static byte[] encode(Object value) {
        return ENCODER.encode(value);
    }
}
