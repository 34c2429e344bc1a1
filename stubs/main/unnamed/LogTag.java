/*
 * Stand-in for Adyen checkout 3.x's LogUtil.getTag (core; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here), which the copies in unnamed/ call create or getTag: the log tag
 * of the class that asks, its simple name.
 */
package unnamed;

public final class LogTag {

    public static String create() {
        return caller();
    }

    public static String getTag() {
        return caller();
    }

    private static String caller() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
