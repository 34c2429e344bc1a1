/*
 * Stand-in for the Firebase Auth string helper (not served) that TokenResponse passes each token through. What
 * the library does to a string there is not known: the stand-in hands it back as it is.
 */
package unnamed;

public final class StringUtils {

    private StringUtils() {
    }

    public static String sanitize(String value) {
        return value;
    }
}
