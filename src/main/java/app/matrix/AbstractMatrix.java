/*
 * Exposes row and column counts that subclasses set through the protected fields.
 */
package app.matrix;

/**
 * A matrix's dimensions.
 */
public abstract class AbstractMatrix {
    protected int rows;
    protected int columns;

    public int getNumRows() {
        return rows;
    }

    public int getNumColumns() {
        return columns;
    }
}
