package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.utils.ControlStyle;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.zaval.data.Matrix;
import org.zaval.lw.LwConstraints;
import org.zaval.lw.LwView;
import org.zaval.lw.grid.LwGrid;

/**
 * A grid of values with column captions. When the user picks a cell it raises its event with the
 * cell's text on its control; getSelectedRow tells the row.
 */
public class MTable extends LwGrid implements UIComponent {

    private AbstractMobileControl controller = null;
    private String event = null;
    private String value = null;
    private LwConstraints constraints = null;

    public MTable(Matrix model, boolean header) {
        super(model);
        // Without a header here, setHeader can still show it later.
        if (header)
            showHeader();
    }

    /**
     * The view of a caption or cell text.
     */
    public static LwView getView(String text, ControlStyle style, boolean editable) {
        return new LwView(text);
    }

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public void setEvent(String _event) {
        event = _event;
    }

    /**
     * Shows the column captions above the grid.
     */
    public void setHeader() {
        showHeader();
    }

    public void setValue(String _value) {
        value = _value;
    }

    public void setConstraints(LwConstraints _constraints) {
        constraints = _constraints;
    }

    /**
     * Draws each row not picked in its style: styles[row], or the grid's own colours where that is
     * null or missing.
     */
    public void setRowStyles(final ControlStyle[] styles) {
        // The renderer goes onto each JTable held directly by the grid. When there is none,
        // nothing changes.
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) instanceof JTable) {
                JTable grid = (JTable) getComponent(i);
                grid.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(JTable t, Object cell, boolean picked, boolean focus, int row, int col) {
                        super.getTableCellRendererComponent(t, cell, picked, focus, row, col);
                        // Picked cells keep the selection colours that the superclass renderer
                        // gave them.
                        if (!picked) {
                            // One renderer draws every cell, so its colours are reset first.
                            // Otherwise a styled row would carry its colours into the next
                            // unstyled one.
                            setForeground(t.getForeground());
                            setBackground(t.getBackground());
                            // A null array, a null entry or a row past the end draws in the
                            // table's colours. For example, with 3 styles, row 5 is plain.
                            if (styles != null && row < styles.length && styles[row] != null)
                                styles[row].apply(this);
                        }
                        return this;
                    }
                });
                // Repaints so the new renderer shows at once.
                grid.repaint();
            }
        }
    }

    protected void cellSelected(int row, int col) {
        Object cell = getModel().get(row, col);
        // An empty cell raises "" rather than null.
        ComponentSupport.raise(controller, event, cell == null ? "" : cell.toString());
    }
}
