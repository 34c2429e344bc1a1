package device.info;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Provides a textual version identifier for the Android system present on the device.
 */
public final class ReleaseNameProvider implements DataCollector {
    private static final String labelKey = StringDecoder.decode(-26726124223536L);

    @Override
    public Object collect(Context context) throws DataCollectionException {
        return releaseName(context);
    }

    /**
     * Finds the VERSION_CODES constant whose value equals the running SDK level and formats its
     * name with the release string and the level. Several constants can share a value, and the
     * first one in reflection order wins. That order is unspecified. Throws unsupported when
     * nothing matches.
     */
    public String releaseName(Context context) throws DataCollectionException {
        Field[] releaseVersions = Build.VERSION_CODES.class.getFields();

        for(Field versionField : releaseVersions) {
            // Only the static constants are version codes; a host such as Robolectric adds an
            // instance field to the class.
            if (!Modifier.isStatic(versionField.getModifiers()))
                continue;
            try {
                int releaseCode = versionField.getInt(null);
                if (releaseCode == Build.VERSION.SDK_INT)
                    return String.format(Locale.US, StringDecoder.decode(-26635929910320L), versionField.getName(), Build.VERSION.RELEASE, releaseCode);
            } catch (IllegalAccessException e) {
                // do nothing
            }
        }
        throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26614455073840L);
    }
}
