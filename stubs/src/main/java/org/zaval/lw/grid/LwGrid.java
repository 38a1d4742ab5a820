package org.zaval.lw.grid;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.zaval.data.Matrix;
import org.zaval.lw.LwPanel;
import org.zaval.lw.LwView;

/**
 * Stand-in for the light-weight toolkit's grid: a table over a Matrix, with column captions and
 * widths. The marked cell is the one being edited; cellSelected is called when the user picks a
 * cell.
 */
public class LwGrid extends LwPanel {

    private Matrix model;
    private String[] captions;
    private JTable table;
    private int[] widths = new int[0];

    public LwGrid(Matrix _model) {
        model = _model;
        captions = new String[model.getCols()];
        table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return model.getRows();
            }

            public int getColumnCount() {
                return model.getCols();
            }

            public Object getValueAt(int row, int col) {
                return model.get(row, col);
            }

            public String getColumnName(int col) {
                return col < captions.length && captions[col] != null ? captions[col] : "";
            }
        });
        table.setCellSelectionEnabled(true);
        table.addMouseListener(new MouseAdapter() {
            // Only a mouse click calls cellSelected in this stub; moving the selection by keyboard
            // or by startEditing does not.
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                if (row >= 0 && col >= 0)
                    cellSelected(row, col);
            }
        });
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

    public Matrix getModel() {
        return model;
    }

    public void setModel(Matrix _model) {
        model = _model;
        if (captions.length < model.getCols()) {
            String[] more = new String[model.getCols()];
            System.arraycopy(captions, 0, more, 0, captions.length);
            captions = more;
        }
        ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
        // The columns are made again: they keep the widths set before.
        for (int i = 0; i < widths.length; i++)
            if (widths[i] > 0)
                setColWidth(i, widths[i]);
    }

    public void setCaption(int col, LwView view) {
        captions[col] = view.getText();
        table.getTableHeader().repaint();
    }

    public void setColWidth(int col, int width) {
        if (col >= widths.length) {
            int[] more = new int[col + 1];
            System.arraycopy(widths, 0, more, 0, widths.length);
            widths = more;
        }
        widths[col] = width;
        if (col < table.getColumnModel().getColumnCount())
            table.getColumnModel().getColumn(col).setPreferredWidth(width);
    }

    public void showHeader() {
        remove(table);
        add(table.getTableHeader(), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }

    public void startEditing(int row, int col) {
        table.changeSelection(row, col, false, false);
    }

    /**
     * In this stub apply is ignored and no cell editor ever opens: startEditing only selects the
     * cell, and this only clears the selection, so nothing is written to the Matrix.
     */
    public void stopEditing(boolean apply) {
        table.clearSelection();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    protected void cellSelected(int row, int col) {
    }
}
