/*
 * Static helpers that copy an int array and compare two arrays element by element.
 */
package app.matrix;

import java.util.Arrays;

public final class IntArrays {

    private IntArrays() {
    }

    public static int[] copy(int[] array) {
        return array.clone();
    }

    public static boolean equals(int[] left, int[] right) {
        return Arrays.equals(left, right);
    }
}
