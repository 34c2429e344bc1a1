package unnamed;

import com.google.gson.FieldAttributes;

/**
 * Each method returns true to leave the class or field out, and false to keep it.
 */
public interface ExclusionStrategy {

    /**
     * @param clazz
     * @return <code>true</code> to skip this class
     */
    public boolean shouldSkipClass(Class<?> clazz);

    /**
     * @param f
     * @return <code>true</code> to skip this field
     */
    public boolean shouldSkipField(FieldAttributes f);
}
