/*
 * Immutable value type for the datatransport ClientInfo that holds a client type and Android
 * client info and compares and hashes them null-safely. The nested builder stores values through
 * chained setters, and build() copies them into a new instance.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.AndroidClientInfo;
import com.google.android.datatransport.cct.internal.ClientInfo;

public final class ClientInfoValue extends ClientInfo {
    public final AndroidClientInfo androidClientInfo;
    public final ClientType clientType;

    public ClientInfoValue(ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public AndroidClientInfo getAndroidClientInfo() {
        return this.androidClientInfo;
    }

    @Override
    public ClientType getClientType() {
        return this.clientType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality accepts any ClientInfo, not just this class, and reads the other side through
        // its getters, so two ClientInfo implementations with equal fields compare equal.
        if (obj instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) obj;
            ClientType clientType = this.clientType;
            // A null field matches only a null on the other side; a non-null field defers to its
            // own equals.
            if (clientType != null ? clientType.equals(clientInfo.getClientType()) : clientInfo.getClientType() == null) {
                AndroidClientInfo androidClientInfo = this.androidClientInfo;
                AndroidClientInfo otherInfo = clientInfo.getAndroidClientInfo();
                if (androidClientInfo == null) {
                    if (otherInfo == null) {
                        return true;
                    }
                } else if (androidClientInfo.equals(otherInfo)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        ClientType clientType = this.clientType;
        int hashCode = clientType == null ? 0 : clientType.hashCode();
        AndroidClientInfo androidClientInfo = this.androidClientInfo;
        // Mixes the same two fields that equals compares, using multiplier 1000003 in wrapping int
        // arithmetic; with both fields null the result is 1000003*1000003 wrapped to int, which is
        // -721379959.
        return ((hashCode ^ 1000003) * 1000003) ^ (androidClientInfo != null ? androidClientInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ClientInfo{clientType=" + this.clientType + ", androidClientInfo=" + this.androidClientInfo + "}";
    }

    /**
     * Fields left unset stay null and build() does not reject them; each build() makes a new value
     * from the current fields, so one builder can produce several instances.
     */
    public static final class ClientInfoBuilder extends ClientInfo.Builder {
        public ClientType clientType;
        public AndroidClientInfo androidClientInfo;

        @Override
        public ClientInfo build() {
            return new ClientInfoValue(this.clientType, this.androidClientInfo);
        }

        @Override
        public ClientInfo.Builder setAndroidClientInfo(AndroidClientInfo androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public ClientInfo.Builder setClientType(ClientType clientType) {
            this.clientType = clientType;
            return this;
        }
    }
}
