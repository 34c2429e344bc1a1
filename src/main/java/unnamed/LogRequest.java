/*
 * An immutable request that bundles client info, a list of log events, network connection info and
 * a log source for protocol buffer encoding. Callers fill a LogRequestBuilder and call build. The
 * @Protobuf tags on the getters give the field numbers the encoder writes: client info 1, events
 * 2, network info 3, log source 4. encode hands the whole object to ProtoEncoder.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogRequest {

    static {
        // Runs once when the class loads; the built request is discarded.
        new LogRequestBuilder().build();
    }

    public final ClientInfo clientInfo;
    public final List<LogEvent> logEvents;
    public final NetworkConnectionInfo networkConnectionInfo;
    public final String logSource;

    public LogRequest(ClientInfo clientInfo, List<LogEvent> logEvents,
            NetworkConnectionInfo networkConnectionInfo, String logSource) {
        this.clientInfo = clientInfo;
        this.logEvents = logEvents;
        this.networkConnectionInfo = networkConnectionInfo;
        this.logSource = logSource;
    }

    public static LogRequestBuilder newBuilder() {
        return new LogRequestBuilder();
    }

    /**
     * Field numbers must stay unchanged for encoded bytes to keep matching readers of this
     * message.
     */
    @Protobuf(tag = 4)
    public String getLogSource() {
        return logSource;
    }

    @Protobuf(tag = 3)
    public NetworkConnectionInfo getNetworkConnectionInfo() {
        return networkConnectionInfo;
    }

    @Protobuf(tag = 2)
    public List<LogEvent> getLogEvents() {
        return logEvents;
    }

    @Protobuf(tag = 1)
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Encodes this LogRequest using protocol buffer encoding.
     *
     * @return a byte array containing the encoded message
     */
    public byte[] encode() {
        return ProtoEncoder.encode(this);
    }

    /**
     * Collects the request fields. Client and network info start as null and events as an empty
     * mutable list, so a request can be built with only some fields set.
     */
    public static final class LogRequestBuilder {

        public ClientInfo clientInfo = null;
        public List<LogEvent> logEvents = new ArrayList<>();
        public NetworkConnectionInfo networkConnectionInfo = null;
        public String logSource = "";

        /**
         * Null is not rejected here; the event is appended in call order, and that order is kept
         * in the built request.
         */
        public LogRequestBuilder addLogEvent(LogEvent logEvent) {
            logEvents.add(logEvent);
            return this;
        }

        public LogRequestBuilder setClientInfo(ClientInfo value) {
            this.clientInfo = value;
            return this;
        }

        public LogRequestBuilder setNetworkConnectionInfo(NetworkConnectionInfo value) {
            this.networkConnectionInfo = value;
            return this;
        }

        public LogRequestBuilder setLogSource(String value) {
            this.logSource = value;
            return this;
        }

        public LogRequest build() {
            // unmodifiableList wraps the builder's list instead of copying it, so events added to
            // this builder after build also appear in requests already built from it.
            return new LogRequest(clientInfo, Collections.unmodifiableList(logEvents),
                    networkConnectionInfo,
                    logSource);
        }
    }
}
