package org.zaval.data;

/**
 * Stand-in for the light-weight toolkit's table model (the toolkit cannot be had): a grid of
 * values.
 */
public class Matrix {

    private Object[][] cells;

    public Matrix(int rows, int cols) {
        cells = new Object[rows][cols];
    }

    public int getRows() {
        return cells.length;
    }

    public int getCols() {
        return cells.length == 0 ? 0 : cells[0].length;
    }

    public Object get(int row, int col) {
        return cells[row][col];
    }

    public void put(int row, int col, Object value) {
        cells[row][col] = value;
    }
}
