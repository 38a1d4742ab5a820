package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MTable;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.utils.ControlStyle;

import java.util.ArrayList;
import java.util.Iterator;

import org.zaval.data.Matrix;
import org.zaval.lw.LwFlowLayout;

/**
 * The records of its bean (datasrcname, mobilembo) as a table: a row for each record, a column for
 * each tablecolumn inside it. Picking a row makes it the bean's current record and raises the
 * definition's event with the row's index; with multiselect a pick marks or unmarks the record
 * instead, shown by a "*" in the first column. Each time the rows are read, the filterevent comes
 * first (it may set the bean's query; it calls reset itself), then the rowstyleevent for each row
 * while that row is the bean's current record: a handler that puts a ControlStyle back as the
 * event's value colours the row. hidewhenempty hides the table without records; displaycount shows
 * their number under it.
 */
public class TableControl extends AbstractMobileControl {

    private static final String ROW_PICKED = "tablerowpicked";

    private MTable table = null;
    private MLabel countLabel = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TableControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 1, 2, 2));
        ArrayList columns = getColumns();
        // With multiselect, column 0 holds the mark and each column definition moves one to the
        // right; definitions 0 and 1 become columns 1 and 2.
        int offset = isMultiSelect() ? 1 : 0;
        // A grid of one row at first, so that it has its columns for the captions.
        table = new MTable(new Matrix(1, columns.size() + offset), true);
        table.setController(this);
        table.setEvent(ROW_PICKED);
        if (offset == 1)
            table.setCaption(0, MTable.getView("", null, false));
        for (int i = 0; i < columns.size(); i++) {
            String caption = ((TableColControl) columns.get(i)).getLabel();
            table.setCaption(i + offset, MTable.getView(caption == null ? "" : caption, null, false));
        }
        panel.add(table);
        countLabel = new MLabel("");
        countLabel.setVisible(getBooleanValue(DISPLAY_COUNT));
        panel.add(countLabel);
        // The initevent runs before the first read, so it can prepare the bean the rows come from.
        sendEvent(ATTRIBUTE_INITEVENT, null);
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    private boolean isMultiSelect() throws MobileApplicationException {
        return getBooleanValue(ATTRIBUTE_SELECT);
    }

    /**
     * The column definitions inside the table, in their order.
     */
    private ArrayList getColumns() {
        ArrayList columns = new ArrayList();
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof TableColControl)
                columns.add(child);
        }
        return columns;
    }

    /**
     * Reads the bean's records again into the rows, after the filterevent.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        if (table == null)
            return true;
        // The filterevent gets the bean as its value and runs before the bean is read, so the rows
        // and the count follow the query it sets.
        sendEvent(FILTER_EVENT, getDataBean());
        MobileMboDataBean bean = getDataBean();
        ArrayList columns = getColumns();
        int offset = isMultiSelect() ? 1 : 0;
        // No bean gives an empty table, and with hidewhenempty a hidden one.
        int count = bean == null ? 0 : bean.count();
        Matrix rows = new Matrix(count, columns.size() + offset);
        for (int i = 0; i < count; i++) {
            MobileMbo mbo = bean.getMobileMbo(i);
            if (offset == 1)
                rows.put(i, 0, mbo.isSelected() ? "*" : "");
            for (int j = 0; j < columns.size(); j++) {
                String attribute = ((TableColControl) columns.get(j)).getDataAttribute();
                // A column without an attribute, or a record without that value, shows empty text.
                String value = attribute == null ? null : mbo.getValue(attribute);
                rows.put(i, j + offset, value == null ? "" : value);
            }
        }
        table.setModel(rows);
        // The mark column is 16 pixels wide.
        if (offset == 1)
            table.setColWidth(0, 16);
        for (int j = 0; j < columns.size(); j++) {
            int width = ((TableColControl) columns.get(j)).getColWidth();
            if (width > 0)
                table.setColWidth(j + offset, width);
        }
        table.setRowStyles(getRowStyles(bean, count));
        // For example "0 records", "1 record", "2 records".
        countLabel.setText(count == 1 ? "1 record" : count + " records");
        if (getBooleanValue(HIDE_WHEN_EMPTY))
            setVisibility(count > 0);
        return true;
    }

    /**
     * The style of each row from the rowstyleevent, raised with the row's record as its value while
     * that record is the bean's current one; null where the handler gave no ControlStyle. The
     * bean's current record is put back after.
     */
    private ControlStyle[] getRowStyles(MobileMboDataBean bean, int count) throws MobileApplicationException {
        ControlStyle[] styles = new ControlStyle[count];
        String eventName = getStringValue(ROWSTYLE_EVENT);
        // No event, or no rows, leaves every style null and the bean's position untouched.
        if (eventName == null || eventName.length() == 0 || count == 0)
            return styles;
        int position = bean.getCurrentPosition();
        try {
            for (int i = 0; i < count; i++) {
                // The handler finds the row as the bean's current record as well as in the event's
                // value.
                bean.setCurrentPosition(i);
                UIEvent event = new UIEvent(this, eventName, null, bean.getMobileMbo(i));
                handleEvent(event);
                if (event.errorOccured())
                    break;
                if (event.getValue() instanceof ControlStyle)
                    styles[i] = (ControlStyle) event.getValue();
            }
        } finally {
            // In finally so that the current record is put back even when a handler throws.
            bean.setCurrentPosition(position);
        }
        return styles;
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (!event.getEventName().equals(ROW_PICKED))
            return false;
        // Without a table the row is -1, which pickRow ignores.
        pickRow(table == null ? -1 : table.getSelectedRow());
        return true;
    }

    /**
     * What picking a row does (tests call it too): its record becomes the bean's current one and
     * the definition's event is raised with the row's index (an Integer); with multiselect the
     * record is marked or unmarked instead.
     */
    public void pickRow(int row) throws MobileApplicationException {
        MobileMboDataBean bean = getDataBean();
        // A negative row, no bean or no record does nothing.
        MobileMbo mbo = row < 0 || bean == null ? null : bean.getMobileMbo(row);
        if (mbo == null)
            return;
        if (isMultiSelect()) {
            mbo.setSelected(!mbo.isSelected());
            // Only a row the grid holds is updated now; the mark on any other row shows at the
            // next refresh.
            if (table != null && row < table.getModel().getRows()) {
                table.getModel().put(row, 0, mbo.isSelected() ? "*" : "");
                table.repaint();
            }
        } else {
            // The record becomes current before the event, so the handler works on the picked row.
            bean.setCurrentPosition(row);
            sendEvent(ATTRIBUTE_EVENT, new Integer(row));
        }
    }

    public void cleanup() {
        super.cleanup();
        // Cleared so that a refresh before the next compose does nothing.
        table = null;
        countLabel = null;
    }
}
