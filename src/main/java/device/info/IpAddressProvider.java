/*
 * Picks one non-loopback address from the device's network interfaces and returns it as text: IPv4
 * as it is, and IPv6 in upper case without its zone index. Interfaces whose names contain a fixed
 * fragment are sorted last, so the others are searched first. The first usable address found wins.
 */
package device.info;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.collector.base.BaseDataCollector;
import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;

import unnamed.StringDecoder;

public final class IpAddressProvider extends BaseDataCollector {
    @Override
    public String getKey() {
        return StringDecoder.decode(-25141281291312L);
    }

    @Override
    public Object collectData(Context context) throws DataCollectionException {
        return checkPermissions(context);
    }

    /**
     * Returns the first non-loopback address after sorting. It throws the unsupported code both
     * when interface enumeration fails and when every address is loopback.
     */
    public String checkPermissions(Context context) throws DataCollectionException {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            final String namePart = StringDecoder.decode(-25115511487536L);
            // Collections.sort is stable, so interfaces that tie keep their enumeration order. The
            // comparator only moves matching names behind non-matching ones.
            Collections.sort(interfaces, new Comparator<NetworkInterface>() {
                public int compare(NetworkInterface p1, NetworkInterface p2) {
                    boolean m1 = p1.getName().contains(namePart);
                    boolean m2 = p2.getName().contains(namePart);
                    return m1 == m2 ? 0 : (m1 ? 1 : -1);
                }
            });

            for(NetworkInterface intf : interfaces) {
                for(InetAddress inet_addr : Collections.list(intf.getInetAddresses())) {
                    if(!inet_addr.isLoopbackAddress()) {
                        String sAddr = inet_addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if(isIPv4) {
                            return sAddr;
                        }
                        else {
                            int delim = sAddr.indexOf('%'); // drop IPv6 zone index
                            return delim<0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
                        }
                    }
                }
            }
        } catch(SocketException e) {
            throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, e);
        }
        throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }

    @Override
    public List<String> requiredPermissions() {
        return Arrays.asList(StringDecoder.decode(-25162756127792L), StringDecoder.decode(-25283015212080L));
    }
}
