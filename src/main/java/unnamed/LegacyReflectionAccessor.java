package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * Before Java 9 setAccessible alone opens a member.
 */
public final class LegacyReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
