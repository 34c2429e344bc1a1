/*
 * Copies each 64-bit ABI name into a new JSONArray on every call. Because it implements
 * DataCollector directly, it needs no permission check, unlike the BaseDataCollector subclasses.
 */
package app.collector.device;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import org.json.JSONArray;

import unnamed.StringDecoder;

/**
 * Collects the 64 bit ABIs supported by the device, as listed in
 * <code>android.os.Build.SUPPORTED_64_BIT_ABIS</code>. Below Api 21 the value is reported as unsupported.
 */
public class Abi64Collector implements DataCollector {

    @Override
    public Object collect(Context context) throws DataCollectionException {
        return get64BitAbis(context);
    }

    public JSONArray get64BitAbis(Context context) throws DataCollectionException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        final JSONArray abi64 = new JSONArray();
        final String[] abiList = Build.SUPPORTED_64_BIT_ABIS;
        // For example, a 32-bit-only device returns an empty array. The device-data builder keeps
        // it as an empty array rather than replacing it with its fixed empty value.
        if (abiList != null) {
            for (String abi : abiList) {
                abi64.put(abi);
            }
        }
        return abi64;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-24810568809520L);
    }

}
