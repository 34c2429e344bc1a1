package unnamed;

import java.util.Arrays;

public final class Poly1305 {

    /**
     * Returns a 16-byte tag. An empty message skips the loop, so h stays 0 and the tag is just
     * key[16:32].
     */
    public static byte[] computeMac(byte[] key, byte[] message) {
        if (key.length != 32) {
            throw new IllegalArgumentException("The key length in bytes must be 32.");
        }
        // The first 16 bytes of the key are r, the other 16 bytes are added to the result at the end.
        // Use 5 26-bit (so any multiplication can fit in a 64-bit value without overflow) values instead of 2 64-bit values each.
        long r0 = load26(key, 0, 0);
        // Clamp r.
        long r1 = load26(key, 3, 2) & 0x3ffff03L;
        long r2 = load26(key, 6, 4) & 0x3ffc0ffL;
        long r3 = load26(key, 9, 6) & 0x3f03fffL;
        long r4 = load26(key, 12, 8) & 0xfffffL;
        // 2^130 is congruent to 5 modulo 2^130 - 5. A product term landing at or above 2^130
        // therefore folds back into a lower limb times 5, and s1..s4 hold those pre-multiplied
        // values.
        long s1 = 5 * r1;
        long s2 = 5 * r2;
        long s3 = 5 * r3;
        long s4 = 5 * r4;
        long h0 = 0;
        long h1 = 0;
        long h2 = 0;
        long h3 = 0;
        long h4 = 0;
        // Holds up to 16 message bytes plus the 0x01 marker. Byte 16 holds the marker only for a
        // full 16-byte chunk.
        byte[] paddedChunk = new byte[17];
        // For each chunk of up to 16 bytes.
        for (int offset = 0; offset < message.length; offset += 16) {
            // Copy up to 16 bytes.
            int limit = Math.min(16, message.length - offset);
            System.arraycopy(message, offset, paddedChunk, 0, limit);
            // Add a 1 byte after this chunk.
            paddedChunk[limit] = (byte) 0x01;
            // Pad a partial chunk with 0s.
            if (limit != 16) {
                Arrays.fill(paddedChunk, limit + 1, 17, (byte) 0);
            }
            long c0 = load26(paddedChunk, 0, 0);
            long c1 = load26(paddedChunk, 3, 2);
            long c2 = load26(paddedChunk, 6, 4);
            long c3 = load26(paddedChunk, 9, 6);
            // load32 at offset 12 covers only bits 104..127. Byte 16 shifted by 24 supplies bit
            // 128: it is 1 for a full chunk and 0 for a partial one, whose marker already sits in
            // bytes 0..15.
            long c4 = load26(paddedChunk, 12, 8) | (paddedChunk[16] << 24);
            // h += c
            h0 += c0;
            h1 += c1;
            h2 += c2;
            h3 += c3;
            h4 += c4;
            // h *= r, where h is the accumulated (and otherwise unreduced) sum and r is the key.
            long d0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1;
            long d1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2;
            long d2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3;
            long d3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4;
            long d4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0;
            // Partial reduction.
            long carry = d0 >> 26;
            h0 = d0 & 67108863;
            d1 += carry;
            carry = d1 >> 26;
            h1 = d1 & 67108863;
            d2 += carry;
            carry = d2 >> 26;
            h2 = d2 & 67108863;
            d3 += carry;
            carry = d3 >> 26;
            h3 = d3 & 67108863;
            d4 += carry;
            carry = d4 >> 26;
            h4 = d4 & 67108863;
            // The carry out of limb 4 counts multiples of 2^130, so it re-enters limb 0 multiplied
            // by 5.
            h0 += carry * 5;
            carry = h0 >> 26;
            h0 = h0 & 67108863;
            h1 += carry;
        }
        // Fully reduce h.
        // First, reduce h mod (2^130 - 5).
        h2 += (h1 >> 26);
        h1 = h1 & 67108863;
        h3 += (h2 >> 26);
        h2 = h2 & 67108863;
        h4 += (h3 >> 26);
        h3 = h3 & 67108863;
        h0 += (h4 >> 26) * 5;
        h4 = h4 & 67108863;
        h1 += (h0 >> 26);
        h0 = h0 & 67108863;
        // Compute h + 5 - 2^130 to compare h with 2^130 - 5.
        long t0 = h0 + 5;
        long t1 = h1 + (t0 >> 26);
        long t2 = h2 + (t1 >> 26);
        long t3 = h3 + (t2 >> 26);
        long t4 = h4 + (t3 >> 26) - (1 << 26);
        // All ones if the result is negative: then h is kept, otherwise h - (2^130 - 5) is used.
        long mask = t4 >> 63;
        h0 = (h0 & mask) | (t0 & (0x3FFFFFF & ~mask));
        h1 = (h1 & mask) | (t1 & (0x3FFFFFF & ~mask));
        h2 = (h2 & mask) | (t2 & (0x3FFFFFF & ~mask));
        h3 = (h3 & mask) | (t3 & (0x3FFFFFF & ~mask));
        h4 = (h4 & mask) | (t4 & ~mask);
        // Finally, add key[16:32] to h and return the least-significant 128 bits. Most-to-least:
        // h[104:130], h[78:104], h[52:78], h[26:52], h[0:26].
        // The last few bits need manual masking as they span 32-bit boundaries.
        h0 = ((h0 | (h1 << 26)) & 0xFFFFFFFFL) + load32(key, 16);
        h1 = (((h1 >> 6) | (h2 << 20)) & 0xFFFFFFFFL) + load32(key, 20) + (h0 >> 32);
        h2 = (((h2 >> 12) | (h3 << 14)) & 0xFFFFFFFFL) + load32(key, 24) + (h1 >> 32);
        h3 = load32(key, 28) + ((((h3 >> 18) | (h4 << 8)) & 0xFFFFFFFFL) + (h2 >> 32));
        byte[] out = new byte[16];
        store32(out, h0 & 0xFFFFFFFFL, 0);
        store32(out, h1 & 0xFFFFFFFFL, 4);
        store32(out, h2 & 0xFFFFFFFFL, 8);
        store32(out, h3 & 0xFFFFFFFFL, 12);
        return out;
    }

    /**
     * Reads 26 bits starting at bit 8*offsetBytes + shiftBits; for example, (3, 2) starts at bit
     * 26. Four bytes must exist from offsetBytes on.
     */
    public static long load26(byte[] data, int offsetBytes, int shiftBits) {
        return (load32(data, offsetBytes) >> shiftBits) & ((1 << 26) - 1);
    }

    /**
     * Little-endian. The final mask keeps the value unsigned, so a top bit set in the fourth byte
     * does not make the result negative.
     */
    public static long load32(byte[] data, int offsetBytes) {
        int out = (data[offsetBytes] & 0xFF) | ((data[offsetBytes + 1] & 0xFF) << 8) | ((data[offsetBytes + 2] & 0xFF) << 16) | ((data[offsetBytes + 3] & 0xFF) << 24);
        return out & 0xFFFFFFFFL;
    }

    /**
     * Writes the low 32 bits of value little-endian at offset; higher bits are ignored.
     */
    public static void store32(byte[] data, long value, int offset) {
        for (int i = 0; i < 4; ++i) {
            data[i + offset] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }
}
