/*
 * Bit token that writes a run of raw bytes from a shared byte array into a zxing BitArray, adding
 * a length header before the bytes. It chains to the previous token through the BitToken
 * constructor.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class RangeBlock extends BitToken {
    public final short offset;
    public final short count;

    /**
     * Offset and count are narrowed to short, so values above 32767 wrap.
     */
    public RangeBlock(BitToken previous, int offset, int count) {
        super(previous);
        this.offset = (short) offset;
        this.count = (short) count;
    }

    @Override
    public void appendTo(BitArray buffer, byte[] bArr) {
        for (int i = 0; i < this.count; i++) {
            // The length header goes before the first byte, and again at index 31 for runs of up to 62 bytes.
            if (i == 0 || (i == 31 && this.count <= 62)) {
                buffer.appendBits(31, 5);
                int length = this.count;
                // For count 40: at i 0 it writes 31 then min(40,31)=31, each in 5 bits; at i 31 it
                // writes 31 and 40-31=9 before the last 9 bytes. For count 100 only i 0 adds a
                // header: 31, then 69 in 16 bits.
                if (length > 62) {
                    buffer.appendBits(length - 31, 16);
                } else if (i == 0) {
                    buffer.appendBits(Math.min(length, 31), 5);
                } else {
                    buffer.appendBits(length - 31, 5);
                }
            }
            byte b = bArr[this.offset + i];
            buffer.appendBits(b, 8);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        sb.append((int) this.offset);
        sb.append("::");
        int start = this.offset;
        int length = this.count;
        // The end is inclusive: offset 5 with count 3 prints <5::7>.
        sb.append((start + length) - 1);
        sb.append('>');
        return sb.toString();
    }
}
