/*
 * Maps an SdkVersion to its collector set; only V1_1 is mapped, and any other version, null
 * included, throws a device-data failure.
 */
package app.collector;

import app.error.ErrorCode;

public final class DataCollectorFactory {

    public static VersionedCollector forVersion(SdkVersion version) {
        if (SdkVersion.V1_1.equals(version)) {
            return new VersionOneCollector();
        }
        throw ErrorCode.DEVICE_DATA_FAILURE.toException();
    }

}
