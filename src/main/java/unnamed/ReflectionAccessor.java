/*
 * Picks once, at class load, the reflection helper that makes members accessible: the legacy one
 * below Java 9, the modern one from 9 on. Both are reached through getInstance.
 */
package unnamed;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {

   public static final ReflectionAccessor INSTANCE;

   public static ReflectionAccessor getInstance() {
      return INSTANCE;
   }

   static {
      int platformCode = JavaVersion.getMajorJavaVersion();
      INSTANCE = platformCode < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();
   }

   public abstract void makeAccessible(AccessibleObject accessibleObject);
}
