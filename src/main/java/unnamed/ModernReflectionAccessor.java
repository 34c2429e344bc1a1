package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * From Java 9 on, Gson's own accessor opens a member past the module checks.
 */
public final class ModernReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        com.google.gson.internal.reflect.ReflectionAccessor.getInstance().makeAccessible(accessibleObject);
    }
}
