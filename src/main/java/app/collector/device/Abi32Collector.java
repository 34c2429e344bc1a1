/*
 * Reports the device's 32-bit ABI names as a JSON array copied from Build.SUPPORTED_32_BIT_ABIS.
 * It implements DataCollector directly, so no permission check runs first.
 */
package app.collector.device;

import android.content.Context;
import android.os.Build;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import org.json.JSONArray;

import unnamed.StringDecoder;

public class Abi32Collector implements DataCollector {

    @Override
    public Object collect(Context context) throws DataCollectionException {
        return get32BitAbis(context);
    }

    public JSONArray get32BitAbis(Context context) throws DataCollectionException {
        // The field is read only from API 21 on; older devices get the unsupported-by-platform
        // code instead of a value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        final JSONArray abi32 = new JSONArray();
        final String[] abiList = Build.SUPPORTED_32_BIT_ABIS;
        // A device without 32-bit ABIs returns an empty array, which the device-data builder keeps
        // as it is.
        if (abiList != null) {
            for (String abi : abiList) {
                abi32.put(abi);
            }
        }
        return abi32;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-24789093973040L);
    }

}
