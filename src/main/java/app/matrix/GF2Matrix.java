/*
 * Stores a binary matrix with each row packed into 32-bit int words and converts it to and from a
 * byte encoding; toString prints each word from its lowest bit up. A matrix can come from a
 * caller's word array, a copy of another matrix, or encoded bytes, and toBytes writes the same
 * layout that the byte constructor reads back. equals and hashCode compare whole words, so any
 * bits past the last column in a row's final word take part in comparison; the word-array
 * constructor zeroes them.
 */
package app.matrix;

import java.lang.reflect.Array;
import java.util.Arrays;

public class GF2Matrix extends AbstractMatrix {
    /**
     * Ints per row, (columns + 31) / 32; for 40 columns it is 2.
     */
    private int wordsPerRow;
    private int[][] data;
    
    /**
     * Keeps the given array instead of allocating a new one and masks each row's last word in
     * place, so the caller's array is changed. Only the first row's length is checked against
     * numColumns.
     */
    public GF2Matrix(int numColumns, int[][] words) {
        if (words[0].length != (31 + numColumns) >> 5) {
            throw new ArithmeticException("Int array does not match given number of columns.");
        }
        this.columns = numColumns;
        this.rows = words.length;
        this.wordsPerRow = words[0].length;
        // clear the unused high bits of the last word in each row
        int usedBits = numColumns & 31;
        // For 40 columns usedBits is 8 and mask is 0xFF; when columns is a multiple of 32 every
        // bit of the last word is used and the mask is all ones.
        int mask = usedBits == 0 ? -1 : (1 << usedBits) - 1;
        for (int row = 0; row < this.rows; row++) {
            int[] rowWords = words[row];
            int last = this.wordsPerRow - 1;
            rowWords[last] = rowWords[last] & mask;
        }
        this.data = words;
    }
    
    /**
     * Gives this matrix its own outer row array and fills each slot with IntArrays.copy of the
     * other matrix's row.
     */
    public GF2Matrix(GF2Matrix other) {
        this.columns = other.getNumColumns();
        this.rows = other.getNumRows();
        this.wordsPerRow = other.wordsPerRow;
        this.data = new int[other.data.length][];
        int i = 0;
        while (true) {
            int[][] rowsData = this.data;
            if (i < rowsData.length) {
                rowsData[i] = IntArrays.copy(other.data[i]);
                i++;
            } else {
                return;
            }
        }
    }
    
    /**
     * Reads the layout toBytes writes: the row count and column count as ints in the first 8
     * bytes, then each row as its full words followed by the bytes of the partial last word,
     * lowest byte first.
     */
    public GF2Matrix(byte[] encoded) {
        if (encoded.length < 9) {
            throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
        }
        this.rows = Pack.readInt(encoded, 0);
        this.columns = Pack.readInt(encoded, 4);
        int rowCount = this.rows;
        // 8 header bytes, then every row packed into whole bytes
        if (rowCount > 0 && (((this.columns + 7) >>> 3) * rowCount) + 8 == encoded.length) {
            int words = (31 + this.columns) >>> 5;
            this.wordsPerRow = words;
            this.data = (int[][]) Array.newInstance(int.class, rowCount, words);
            int numColumns = this.columns;
            // For 40 columns fullWords is 1 (4 bytes) and restBits is 8 (one trailing byte),
            // matching the 5 bytes per row counted above.
            int fullWords = numColumns >> 5;
            int restBits = numColumns & 31;
            int pos = 8;
            for (int row = 0; row < this.rows; row++) {
                for (int word = 0; word < fullWords; word++) {
                    this.data[row][word] = Pack.readInt(encoded, pos);
                    pos += 4;
                }
                for (int bit = 0; bit < restBits; bit += 8) {
                    int[] rowWords = this.data[row];
                    // The new array starts at zero, so XOR-ing each byte in at its shift acts as
                    // OR-ing it into place.
                    rowWords[fullWords] = ((encoded[pos] & 255) << bit) ^ rowWords[fullWords];
                    pos++;
                }
            }
            return;
        }
        throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
    }
    
    /**
     * Inverse of the byte constructor; the buffer size uses the same per-row formula, and the two
     * must change together.
     */
    public byte[] toBytes() {
        int numColumns = this.columns;
        byte[] encoded = new byte[(((numColumns + 7) >>> 3) * this.rows) + 8];
        Pack.writeInt(this.rows, encoded, 0);
        Pack.writeInt(this.columns, encoded, 4);
        int columnCount = this.columns;
        int fullWords = columnCount >>> 5;
        int restBits = columnCount & 31;
        int pos = 8;
        for (int row = 0; row < this.rows; row++) {
            for (int word = 0; word < fullWords; word++) {
                Pack.writeInt(this.data[row][word], encoded, pos);
                pos += 4;
            }
            for (int bit = 0; bit < restBits; bit += 8) {
                // Emits the partial word one byte at a time from the low end; with restBits 8 only
                // the lowest byte of the last word is written.
                encoded[pos] = (byte) ((this.data[row][fullWords] >>> bit) & 255);
                pos++;
            }
        }
        return encoded;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GF2Matrix)) {
            return false;
        }
        GF2Matrix other = (GF2Matrix) obj;
        // Dimensions must match before rows are compared, so differently shaped matrices are never
        // equal.
        if (this.rows == other.rows && this.columns == other.columns && this.wordsPerRow == other.wordsPerRow) {
            for (int i = 0; i < this.rows; i++) {
                if (!IntArrays.equals(this.data[i], other.data[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Mixes in the dimensions, then each row's Arrays.hashCode in row order.
        int hash = (((this.rows * 31) + this.columns) * 31) + this.wordsPerRow;
        for (int row = 0; row < this.rows; row++) {
            hash = (hash * 31) + Arrays.hashCode(this.data[row]);
        }
        return hash;
    }
    
    @Override
    public String toString() {
        // When columns is a multiple of 32 the last word is printed as a full word, and the
        // restBits loop below prints nothing.
        int restBits = this.columns & 31;
        int fullWords = this.wordsPerRow;
        if (restBits != 0) {
            fullWords--;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int row = 0; row < this.rows; row++) {
            stringBuffer.append(row + ": ");
            // Each full word prints 32 digits starting at bit 0, then a space; for 40 columns a
            // row reads "0: ", 32 digits, a space, then 8 digits.
            for (int word = 0; word < fullWords; word++) {
                int value = this.data[row][word];
                for (int bit = 0; bit < 32; bit++) {
                    if (((value >>> bit) & 1) == 0) {
                        stringBuffer.append('0');
                    } else {
                        stringBuffer.append('1');
                    }
                }
                stringBuffer.append(' ');
            }
            int lastWord = this.data[row][this.wordsPerRow - 1];
            for (int bit = 0; bit < restBits; bit++) {
                if (((lastWord >>> bit) & 1) == 0) {
                    stringBuffer.append('0');
                } else {
                    stringBuffer.append('1');
                }
            }
            stringBuffer.append('\n');
        }
        return stringBuffer.toString();
    }
}
