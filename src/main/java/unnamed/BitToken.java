package unnamed;

import com.google.zxing.common.BitArray;

/**
 * One step of an Aztec encoding, linked to the step before it; appendTo writes its bits.
 */
public abstract class BitToken {
    public final BitToken previous;

    public BitToken(BitToken previous) {
        this.previous = previous;
    }

    public abstract void appendTo(BitArray buffer, byte[] text);
}
