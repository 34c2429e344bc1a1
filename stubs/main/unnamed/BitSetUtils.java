/*
 * Stand-in for the measurement library's encoding of a bit set in a message: its 64-bit words, lowest first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public final class BitSetUtils {

    public static List<Long> toByteString(BitSet bits) {
        List<Long> words = new ArrayList<>();
        for (long word : bits.toLongArray()) {
            words.add(word);
        }
        return words;
    }
}
