/*
 * Key type whose instances are all equal. equals accepts any UnitKey, and hashCode is the class's
 * hash, so every instance hashes the same. INSTANCE is the shared instance.
 */
package unnamed;

public final class UnitKey extends KeyBase {

   public static final UnitKey INSTANCE = new UnitKey();

   @Deprecated
   public UnitKey() {
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (other instanceof UnitKey) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      return UnitKey.class.hashCode();
   }
}
