/*
 * Reports the device's advertising identifier through the Play services client as this collector's
 * value, turning any failure of the lookup into a collection error marked unsupported.
 */
package device.info;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public final class AdvertisingIdProvider implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return fetchAdvertisingId(context);
    }

    /**
     * The platform call blocks while it queries the identifier service. Any Throwable is wrapped
     * under one error code, including a missing class when the Play services library is absent.
     */
    public String fetchAdvertisingId(Context context) throws DataCollectionException {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch(Throwable throwable) {
            throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, throwable);
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-24874993318960L);
    }
}
