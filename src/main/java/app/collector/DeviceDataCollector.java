/*
 * Builds one JSON device-data object per SdkVersion when the instance is created, caches it, and
 * serves later lookups from the cache. For each version, the factory supplies the collectors. A
 * collector whose key the config blacklists is recorded in an errors object. Otherwise its
 * collected value goes to a data object, or its failure code goes to errors. The cached object
 * holds the version string, the data and errors objects, and the warning IDs, and getDeviceData
 * returns it.
 */
package app.collector;

import android.content.Context;

import com.adyen.threeds2.Warning;
import com.adyen.threeds2.parameters.ConfigParameters;
import com.adyen.threeds2.util.AdyenConfigParameters;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;
import app.error.ErrorCode;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

/**
 * Is used to encapsulate any logic required to collect
 * the device data information for each supported SDK version.
 */
public final class DeviceDataCollector {

    /**
     * Filled only in the constructor and not changed afterwards; LinkedHashMap keeps the order in
     * which SdkVersion.all() yields the versions.
     */
    private final Map<SdkVersion, JSONObject> dataByVersion = new LinkedHashMap<>();

    /**
     * Building is eager, so a version the factory rejects, or any JSONException, aborts
     * construction with a device-data failure instead of leaving a partial map.
     */
    private DeviceDataCollector(Context context, ConfigParameters configParameters, List<Warning> warnings) {
        Context applicationContext = context.getApplicationContext();
        // Built once, so the same JSONArray instance is put into every version's object; warnings
        // must not be null.
        final JSONArray warningIds = warningIds(warnings);
        for (SdkVersion version : SdkVersion.all()) {
            try {
                final JSONObject inner = buildCategory(applicationContext, version, configParameters);
                inner.put(StringDecoder.decode(-18114714795056L), warningIds); // same for all versions
                dataByVersion.put(version, inner);
            } catch (JSONException je) {
                throw ErrorCode.DEVICE_DATA_FAILURE.toException(je);
            }
        }
    }

    public static DeviceDataCollector create(Context context, ConfigParameters configParameters, List<Warning> warnings) {
        return new DeviceDataCollector(context, configParameters, warnings);
    }

    /**
     * An unsupported version and a version absent from the map both throw a device-data failure.
     * The cached object itself is returned, so changes a caller makes to it show up in later
     * calls.
     */
    public JSONObject getDeviceData(SdkVersion version) {
        if (!version.isSupported()) {
            throw ErrorCode.DEVICE_DATA_FAILURE.toException();
        }
        JSONObject deviceData = dataByVersion.get(version);
        if (deviceData == null) {
            throw ErrorCode.DEVICE_DATA_FAILURE.toException();
        }
        return deviceData;
    }

    private JSONObject buildCategory(Context context, SdkVersion version, ConfigParameters configParameters) throws JSONException {
        final JSONObject inner = new JSONObject();
        final JSONObject data = new JSONObject();
        final JSONObject errors = new JSONObject();
        final VersionedCollector dataCollector = DataCollectorFactory.forVersion(version);
        final List<DataCollector> collectors = dataCollector.getCollectors();
        // A null blacklist blocks nothing.
        final Collection<String> deviceParamBlackList = AdyenConfigParameters.getParamValues(configParameters,
                AdyenConfigParameters.DEVICE_PARAMETER_BLACKLIST);
        for (DataCollector collector : collectors) {
            final String key = collector.getKey();
            // Blacklisted collectors are never run; their key appears only in errors, with the
            // regional-restriction code, and never in data.
            if (deviceParamBlackList != null && deviceParamBlackList.contains(key)) {
                errors.put(key, DataCollectionException.CollectionErrorCode.MARKET_OR_REGIONAL_RESTRICTION.getValue());
                continue;
            }
            try {
                final Object info = collector.collect(context);
                // Normalising matters because JSONObject.put with a null value removes the key.
                // For example, a null or empty-string result becomes the fixed value, while an
                // empty JSONArray is stored unchanged.
                if (isEmptyValue(info)) {
                    data.put(key, normalizeEmpty(info));
                } else {
                    data.put(key, info);
                }
            } catch (DataCollectionException e) {
                // Each collector fails on its own; one exception records a code under its key and
                // the loop moves on to the next collector.
                errors.put(key, e.getValue());
            }
        }
        inner.put(StringDecoder.decode(-18127599696944L), version.getVersion());
        inner.put(StringDecoder.decode(-18140484598832L), data);
        inner.put(StringDecoder.decode(-18153369500720L), errors);
        return inner;
    }

    private JSONArray warningIds(List<Warning> warnings) {
        final JSONArray ids = new JSONArray();
        for (Warning warning : warnings) {
            ids.put(warning.getID());
        }
        return ids;
    }

    /**
     * Null and empty strings count as empty too; any other value, such as Boolean false or the
     * number 0, is not empty.
     */
    private boolean isEmptyValue(final Object value) {
        if (value == null) return true;
        // An empty array or an empty object are reported as empty values
        if (value instanceof String && ((String) value).isEmpty()) return true;
        if (value instanceof JSONArray && ((JSONArray) value).length() == 0) return true;
        if (value instanceof JSONObject && ((JSONObject) value).length() == 0) return true;
        return false;
    }

    /**
     * Only reached for values isEmptyValue accepted, so null, an empty string and an empty
     * JSONObject all end up as the same constant.
     */
    private Object normalizeEmpty(final Object value) {
        // An empty array is kept as it is, any other empty value is replaced by a fixed value
        if (value != null && value instanceof JSONArray && ((JSONArray) value).length() == 0) return value;
        return StringDecoder.decode(-18174844337200L);
    }

}
