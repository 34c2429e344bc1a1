/*
 * Base for collectors that read one named setting: collect returns whatever readValue gives, each
 * subclass implements readValue, and the reported key is fixed at construction.
 */
package atd.settings;

import android.content.Context;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

/**
 * A collector that reads one named setting; the subclass picks the settings table, the value type
 * picks the getter.
 */
public abstract class SettingValue implements DataCollector {
    private final String key;
    private final String settingName;
    /**
     * Always STRING: the field is final and set here, so getValueType never returns another type.
     */
    private final ValueType valueType = ValueType.STRING;

    public SettingValue(String key, String settingName) {
        this.key = key;
        this.settingName = settingName;
    }

    public abstract Object readValue(Context context) throws DataCollectionException;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object collect(Context context) throws DataCollectionException {
        // Nothing is converted here, and any DataCollectionException from readValue reaches the
        // caller unchanged.
        return readValue(context);
    }

    public String getSettingName() {
        return settingName;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public enum ValueType {
        INTEGER, LONG, FLOAT, STRING
    }
}
