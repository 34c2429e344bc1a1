/*
 * Stores and loads a 32-bit int as four bytes at an offset, lowest byte first; writeInt followed
 * by readInt gives back the original value.
 */
package app.matrix;

/**
 * Ints in byte arrays, least significant byte first.
 */
public final class Pack {

    private Pack() {
    }

    public static int readInt(byte[] bytes, int offset) {
        // Each & 0xff stops a negative byte from sign-extending into the higher bits.
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    public static void writeInt(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
    }
}
