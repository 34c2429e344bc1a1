/*
 * Stand-in for Adyen checkout 3.x's StringUtil (core; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here), as unnamed/CardValidator names it: normalize drops the blanks
 * a shopper types between groups of digits; isValidFormat accepts digits and blanks only.
 */
package unnamed;

public final class CardUtils {

    public static String normalize(String input) {
        return input.replaceAll("\\s", "");
    }

    public static boolean isValidFormat(String input) {
        return input.matches("[\\d\\s]*");
    }
}
