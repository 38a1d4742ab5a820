package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MTable;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.StringTokenizer;
import java.util.Vector;

import org.zaval.data.Matrix;
import org.zaval.lw.LwFlowLayout;

/**
 * The list of a lookup page, opened from the control whose value it returns (a text box with
 * lookup="page id"). It lists the records of its bean in columns: those of its tablecolumn
 * children (dataattribute, label), else its displayattribute (returnattribute when not given).
 * Its initevent and filterevent get the bean, as the event's value, before the list is read.
 * <p>
 * Picking a row makes it the current and only selected record. When the definition names an
 * event, that event is raised and its handler returns the value and closes the page. Otherwise
 * returnattribute (the launching control's dataattribute when not given) of the record is written
 * through the launching control, nextreturnattributes of the record are copied to the launching
 * bean's nextsetattributes (the same names when not given), and the page closes.
 * <p>
 * With multiselect a pick turns the row's selection over instead, and the OK button raises the
 * event for the rows selected.
 */
public class LookupControl extends AbstractMobileControl {

    private MTable table = null;
    /**
     * columns and captions are parallel: caption i heads the column of attribute i.
     */
    private Vector columns = new Vector();
    private Vector captions = new Vector();

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new LookupControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        readColumns();
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 1, 2, 2));
        // Multiselect reserves column 0 for the selection mark, so two attributes give three table
        // columns.
        int first = isMultiSelect() ? 1 : 0;
        // This one-row model only holds the captions until refreshControl sets the real rows.
        table = new MTable(new Matrix(1, columns.size() + first), true);
        table.setController(this);
        table.setEvent("pickrow");
        table.setName(getId());
        if (isMultiSelect())
            table.setCaption(0, MTable.getView("", null, false));
        for (int i = 0; i < captions.size(); i++)
            table.setCaption(i + first, MTable.getView((String) captions.elementAt(i), null, false));
        panel.add(table);
        // The OK button exists only when multiselect has an event to raise for the selected rows.
        if (isMultiSelect() && getStringValue(ATTRIBUTE_EVENT) != null) {
            MLabel ok = new MLabel("OK");
            ok.setButton(true);
            ok.setController(this);
            ok.setEvent("returnselected");
            panel.add(ok);
        }
        MobileMboDataBean bean = getDataBean();
        // Selections left from an earlier visit are cleared, so the page opens with none marked.
        for (int i = 0; bean != null && i < bean.count(); i++)
            bean.getMobileMbo(i).setSelected(false);
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    private void readColumns() {
        columns.removeAllElements();
        captions.removeAllElements();
        Vector children = getControlData().getChildren();
        for (int i = 0; i < children.size(); i++) {
            ControlData child = (ControlData) children.elementAt(i);
            // A tablecolumn without a dataattribute is skipped; its caption defaults to the
            // attribute name.
            if (child.getName().equals("tablecolumn") && child.getValue(ATTRIBUTE_DATAATTRIBUTE) != null) {
                columns.addElement(child.getValue(ATTRIBUTE_DATAATTRIBUTE));
                String caption = child.getValue(ATTRIBUTE_LABEL);
                captions.addElement(caption == null ? child.getValue(ATTRIBUTE_DATAATTRIBUTE) : caption);
            }
        }
        String display = getStringValue(ATTRIBUTE_DISPLAYATTRIBUTE);
        if (display == null)
            display = getStringValue(ATTRIBUTE_RETURNATTR);
        // displayattribute is used only when no tablecolumn gave a column; with neither, the table
        // has no columns.
        if (columns.isEmpty() && display != null) {
            columns.addElement(display);
            captions.addElement(display);
        }
    }

    public boolean isMultiSelect() throws MobileApplicationException {
        return getBooleanValue(ATTRIBUTE_SELECT);
    }

    public MTable getTable() {
        return table;
    }

    /**
     * Lists the bean's records, after its init and filter events. A filter starts from the whole
     * list, since it took records off the list the last time.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getDataBean();
        if (table == null || bean == null)
            return true;
        // The reset comes before both events, so the init event also sees the whole list when
        // there is a filter.
        if (getStringValue(FILTER_EVENT) != null)
            bean.reset();
        sendEvent(ATTRIBUTE_INITEVENT, bean);
        sendEvent(FILTER_EVENT, bean);
        showRows(bean);
        return true;
    }

    private void showRows(MobileMboDataBean bean) throws MobileApplicationException {
        int first = isMultiSelect() ? 1 : 0;
        // Rows come from count() after the filter, so records the filter took off are not shown.
        Matrix model = new Matrix(bean.count(), columns.size() + first);
        for (int i = 0; i < bean.count(); i++) {
            if (first == 1)
                model.put(i, 0, bean.getMobileMbo(i).isSelected() ? "[x]" : "[ ]");
            for (int j = 0; j < columns.size(); j++)
                model.put(i, j + first, bean.getValue(i, (String) columns.elementAt(j)));
        }
        table.setModel(model);
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("pickrow")) {
            MobileMboDataBean bean = getDataBean();
            int row = table.getSelectedRow();
            // A row the bean cannot move to, such as -1 with nothing picked, is ignored.
            if (bean == null || !bean.setCurrentPosition(row))
                return true;
            if (isMultiSelect()) {
                // The pick only turns the mark over and redraws it; the page stays open.
                bean.getMobileMbo(row).setSelected(!bean.getMobileMbo(row).isSelected());
                showRows(bean);
                return true;
            }
            // Only the picked row stays selected, so the event handler finds it by its selection
            // as well as by position.
            for (int i = 0; i < bean.count(); i++)
                bean.getMobileMbo(i).setSelected(i == row);
            if (getStringValue(ATTRIBUTE_EVENT) != null) {
                // With an event, the handler returns the value and closes the page; nothing is
                // written here.
                sendEvent(ATTRIBUTE_EVENT, bean);
            } else if (returnValues(bean.getMobileMbo())) {
                UIUtil.closePage();
            }
            return true;
        }
        if (event.getEventName().equals("returnselected")) {
            sendEvent(ATTRIBUTE_EVENT, getDataBean());
            return true;
        }
        return false;
    }

    /**
     * The page this lookup is on, which knows the control that opened it.
     */
    private PageControl getPage() {
        AbstractMobileControl control = this;
        while (control != null && !(control instanceof PageControl))
            control = control.getParentControl();
        // A lookup not inside a page uses the current screen, which must then be a page.
        return control == null ? (PageControl) UIUtil.getCurrentScreen() : (PageControl) control;
    }

    /**
     * Copies the chosen record's values to the launching control; false when its validation
     * refused the value.
     */
    private boolean returnValues(MobileMbo chosen) throws MobileApplicationException {
        AbstractMobileControl launching = getPage().getLaunchingControl();
        // With no launching control there is nothing to copy, and the page still closes.
        if (launching == null)
            return true;
        String returnAttribute = getStringValue(ATTRIBUTE_RETURNATTR);
        if (returnAttribute == null)
            returnAttribute = launching.getStringValue(ATTRIBUTE_DATAATTRIBUTE);
        if (returnAttribute == null)
            return true;
        if (launching instanceof InputControl) {
            if (!((InputControl) launching).writeValue(chosen.getValue(returnAttribute)))
                return false;
            // A query value goes only to the QBE; copying the other attributes would change the
            // record.
            if (((InputControl) launching).isQuery())
                return true;
        } else if (launching.getDataBean() != null && launching.getDataBean().getMobileMbo() != null) {
            // A launching control that is not an input control gets the value set directly, with
            // no validate event.
            launching.getDataBean().getMobileMbo().setValue(returnAttribute, chosen.getValue(returnAttribute));
        }
        MobileMboDataBean target = launching.getDataBean();
        String nextReturn = getStringValue(ATTRIBUTE_NEXTRETURNATTR);
        if (nextReturn == null || target == null || target.getMobileMbo() == null)
            return true;
        String nextSet = getStringValue(ATTRIBUTE_NEXTSETATTR);
        StringTokenizer from = new StringTokenizer(nextReturn, ",");
        StringTokenizer to = new StringTokenizer(nextSet == null ? nextReturn : nextSet, ",");
        while (from.hasMoreTokens()) {
            String source = from.nextToken().trim();
            // Missing target names keep the source name: nextreturnattributes "a,b" with
            // nextsetattributes "x" set x from a and b from b; extra target names are unused.
            String destination = to.hasMoreTokens() ? to.nextToken().trim() : source;
            target.getMobileMbo().setValue(destination, chosen.getValue(source));
        }
        return true;
    }
}
