package unnamed;

/**
 * The code hides its own strings behind numeric ids. They stay hidden: decode gives an opaque token
 * made from the id (the same id always gives the same token, different ids give different tokens),
 * never the hidden text, so names built from it (JSON keys, setting names, permissions) are tokens.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        return "h" + Long.toHexString(id);
    }
}
