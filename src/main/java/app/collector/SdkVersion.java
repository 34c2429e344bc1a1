/*
 * Names each device data version with its version string and a supported flag; all() lists the
 * constants in declaration order, and the one constant, 1.1, is marked supported.
 */
package app.collector;

import java.util.Arrays;
import java.util.List;

/**
 * The device data versions; DeviceDataCollector builds one JSON object for each.
 */
public enum SdkVersion {
    V1_1("1.1", true);

    private final String version;
    private final boolean supported;

    SdkVersion(String version, boolean supported) {
        this.version = version;
        this.supported = supported;
    }

    public static List<SdkVersion> all() {
        return Arrays.asList(values());
    }

    public boolean isSupported() {
        return supported;
    }

    public String getVersion() {
        return version;
    }
}
