/*
 * Lays out a string of 8-bit codewords as dark and light modules in a width-by-height grid.
 * embedData walks the grid diagonally and places each codeword in an eight-module shape through
 * placeDataWord, or through a corner pattern when the walk reaches a corner. placeBit maps each
 * bit to a module and wraps negative coordinates. Modules start at -1 and become 0 or 1, so
 * isPlaced keeps later sweeps from overwriting earlier codewords.
 */
package unnamed;

import java.util.Arrays;

public class QrCodeMatrix {

    public final int width;
    public final int height;

    public final CharSequence data;
    public final byte[] matrix;

    public QrCodeMatrix(CharSequence data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;

        // Row-major storage: module (x, y) is at index y * width + x.
        this.matrix = new byte[width * height];
        // -1 marks a module that has not been placed yet
        Arrays.fill(matrix, (byte) -1);
    }

    /*
     *  Fill the matrix with data according to diagonal patterns.
     */
    public final void embedData() {
        // s is the row and t the column of the current shape's lower-right module. baseIndex is
        // the next codeword in data, so data needs at least as many chars as the walk places
        // codewords.
        int s = 4;
        int t = 0;
        int baseIndex = 0;
        while (true) {
            // Each corner pattern is tried only when the walk is at its start point and the grid
            // size matches, and it takes the next codeword.
            if (s == height && t == 0) placeBottomLeftPattern(baseIndex++);
            if (s == height - 2 && t == 0 && width % 4 != 0) placeTopLeftPattern(baseIndex++);
            if (s == height - 2 && t == 0 && width % 8 == 4) placeTopRightPattern(baseIndex++);
            if (s == height + 4 && t == 2 && width % 8 == 0) placeBottomRightPattern(baseIndex++);
            // Sweeps up and to the right, two rows and two columns at a time, placing a codeword
            // wherever the anchor is inside the grid and still unplaced.
            do {
                if (s < height && t >= 0 && !isPlaced(t, s)) {
                    placeDataWord(s, t, baseIndex++);
                }
                s -= 2;
                t += 2;
            } while (s >= 0 && t < width);
            // Steps to the start of the next diagonal before sweeping back down and to the left.
            s += 1;
            t += 3;
            do {
                if (s >= 0 && t < width && !isPlaced(t, s)) {
                    placeDataWord(s, t, baseIndex++);
                }
                s += 2;
                t -= 2;
            } while (s < height && t >= 0);
            // Moves to the next up-right diagonal. The walk stops once the row and the column are
            // both past the far edges.
            s += 3;
            t += 1;
            if (s >= height && t >= width) break;
        }
        // If the bottom-right module is still unplaced when the walk ends, it and the module
        // diagonally up and to the left of it are set dark.
        if (!isPlaced(width - 1, height - 1)) {
            setModule(width - 1, height - 1, true);
            setModule(width - 2, height - 2, true);
        }
    }

    public final boolean isDark(int x, int y) {
        return matrix[(y * width) + x] == 1;
    }

    public final boolean isPlaced(int x, int y) {
        // True for 0 and 1. Only -1 marks an unplaced module.
        return matrix[(y * width) + x] >= 0;
    }

    public final void setModule(int x, int y, boolean isDark) {
        matrix[(y * width) + x] = (byte) (isDark ? 1 : 0);
    }

    /*
     *  Places bit n of the codeword at baseIndex at (row, col);
     *  negative coordinates wrap around to the other side of the matrix.
     */
    public final void placeBit(int row, int col, int baseIndex, int n) {
        // A negative row wraps to the bottom, and the column shifts by 4 - (height + 4) % 8. For
        // height 10 that is 4 - 6 = -2.
        if (row < 0) {
            row += height;
            col += 4 - (height + 4) % 8;
        }
        if (col < 0) {
            col += width;
            row += 4 - (width + 4) % 8;
        }
        // Bits are numbered from 1 at the most significant end, so n = 1 tests mask 128 and n = 8
        // tests mask 1.
        setModule(col, row, (data.charAt(baseIndex) & (1 << (8 - n))) != 0x00);
    }

    /*
     *  Places the 8 bits of a codeword in this shape, ending at (row, col):
     *  1 2
     *  3 4 5
     *  6 7 8
     */
    public final void placeDataWord(int row, int col, int baseIndex) {
        // Offsets are relative to the lower-right module, and placeBit wraps any that fall off the
        // top or left edge.
        placeBit(row - 2, col - 2, baseIndex, 1);
        placeBit(row - 2, col - 1, baseIndex, 2);
        placeBit(row - 1, col - 2, baseIndex, 3);
        placeBit(row - 1, col - 1, baseIndex, 4);
        placeBit(row - 1, col, baseIndex, 5);
        placeBit(row, col - 2, baseIndex, 6);
        placeBit(row, col - 1, baseIndex, 7);
        placeBit(row, col, baseIndex, 8);
    }

    /*
     *  Special corner shapes, used when the diagonal walk reaches the edges of the matrix.
     */
    public final void placeTopLeftPattern(int baseIndex) {
        // Bits 1 to 3 fill the last three rows of the left column, bits 4 to 7 the last four
        // columns of the top row, and bit 8 the module below the top-right corner.
        placeBit(height - 3, 0, baseIndex, 1);
        placeBit(height - 2, 0, baseIndex, 2);
        placeBit(height - 1, 0, baseIndex, 3);
        placeBit(0, width - 4, baseIndex, 4);
        placeBit(0, width - 3, baseIndex, 5);
        placeBit(0, width - 2, baseIndex, 6);
        placeBit(0, width - 1, baseIndex, 7);
        placeBit(1, width - 1, baseIndex, 8);
    }

    public final void placeBottomLeftPattern(int baseIndex) {
        placeBit(height - 1, 0, baseIndex, 1);
        placeBit(height - 1, 1, baseIndex, 2);
        placeBit(height - 1, 2, baseIndex, 3);
        placeBit(0, width - 2, baseIndex, 4);
        placeBit(0, width - 1, baseIndex, 5);
        placeBit(1, width - 1, baseIndex, 6);
        placeBit(2, width - 1, baseIndex, 7);
        placeBit(3, width - 1, baseIndex, 8);
    }

    public final void placeBottomRightPattern(int baseIndex) {
        placeBit(height - 1, 0, baseIndex, 1);
        placeBit(height - 1, width - 1, baseIndex, 2);
        placeBit(0, width - 3, baseIndex, 3);
        placeBit(0, width - 2, baseIndex, 4);
        placeBit(0, width - 1, baseIndex, 5);
        placeBit(1, width - 3, baseIndex, 6);
        placeBit(1, width - 2, baseIndex, 7);
        placeBit(1, width - 1, baseIndex, 8);
    }

    public final void placeTopRightPattern(int baseIndex) {
        placeBit(height - 3, 0, baseIndex, 1);
        placeBit(height - 2, 0, baseIndex, 2);
        placeBit(height - 1, 0, baseIndex, 3);
        placeBit(0, width - 2, baseIndex, 4);
        placeBit(0, width - 1, baseIndex, 5);
        placeBit(1, width - 1, baseIndex, 6);
        placeBit(2, width - 1, baseIndex, 7);
        placeBit(3, width - 1, baseIndex, 8);
    }
}
