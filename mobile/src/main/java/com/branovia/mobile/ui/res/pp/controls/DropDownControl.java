package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.DataBeanCacheItem;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MComboBox;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.Vector;

import org.zaval.lw.LwFlowLayout;

/**
 * A labelled drop-down list over one attribute. Its entries are the records of a list bean
 * (listdatasrcname over listmobilembo, a dependent of listparentdatasrcname when that is given):
 * each shows displaydataattribute and stands for valuedataattribute, which picking it writes to
 * the control's dataattribute. addblankitem puts an empty entry first. The definition's
 * filterevent gets the list bean, as the event's value, before the list is read, so a handler
 * can take records off it.
 */
public class DropDownControl extends InputControl {

    private MComboBox combo = null;
    /**
     * Index i of values is the value of combo entry i, so both lists are always filled and cleared
     * together.
     */
    private Vector values = new Vector();

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new DropDownControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 4, 1, 2));
        combo = new MComboBox();
        combo.setController(this);
        combo.setEvent("itempicked");
        combo.setName(getId());
        panel.add(combo);
        // refreshControl does nothing while combo is null, so it can only run once the combo
        // exists.
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    /**
     * The bean whose records are the entries, or null when the definition names none.
     */
    public MobileMboDataBean getListDataBean() throws MobileApplicationException {
        String listSource = getStringValue(LIST_DATASOURCE);
        if (listSource == null)
            return null;
        String mboName = getStringValue(LIST_MOBILEMBO);
        if (mboName == null)
            mboName = listSource;
        // Lookup order: a bean already cached under listdatasrcname, then a dependent of the
        // parent bean, then a new bean from the cache.
        MobileMboDataBean bean = DataBeanCache.findDataBean(listSource);
        if (bean == null) {
            String parentSource = getStringValue(LIST_PARENTDATASOURCE);
            if (parentSource != null && DataBeanCache.findDataBean(parentSource) != null) {
                bean = DataBeanCache.findDataBean(parentSource).getDataBean(mboName);
                // The dependent bean is cached under listdatasrcname so later refreshes reuse it,
                // and the filter's reset acts on the same bean.
                DataBeanCache.cacheDataBean(listSource, new DataBeanCacheItem(listSource, mboName, bean));
            } else {
                bean = DataBeanCache.getDataBean(listSource, mboName);
            }
        }
        return bean;
    }

    private String getValueAttribute() {
        String attribute = getStringValue(VALUE_MOBILEMBOATTRIBUTENAME);
        // Without valuedataattribute, the list's records are read by the control's own attribute
        // name.
        return attribute == null ? getDataAttribute() : attribute;
    }

    private String getDisplayAttribute() {
        String attribute = getStringValue(DISPLAY_MOBILEMBOATTRIBUTENAME);
        // Without displaydataattribute, entries show the value they stand for.
        return attribute == null ? getValueAttribute() : attribute;
    }

    /**
     * Reads the entries again. A filter starts from the whole list, since it took records off the
     * list the last time.
     */
    private void fillList() throws MobileApplicationException {
        combo.removeAllItems();
        values.removeAllElements();
        // The blank entry has the value "", so an empty current value selects it.
        if (getBooleanValue(ADD_BLANK_ITEM)) {
            combo.addItem(new MLabel(""));
            values.addElement("");
        }
        MobileMboDataBean list = getListDataBean();
        if (list == null)
            return;
        if (getStringValue(FILTER_EVENT) != null) {
            list.reset();
            sendEvent(FILTER_EVENT, list);
        }
        // count() is read after the filter event, so records the handler took off are not listed.
        for (int i = 0; i < list.count(); i++) {
            combo.addItem(new MLabel(list.getValue(i, getDisplayAttribute())));
            values.addElement(list.getValue(i, getValueAttribute()));
        }
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("itempicked")) {
            int index = ((Integer) event.getValue()).intValue();
            // A pick outside the list, such as -1, or on a read-only control writes nothing, but
            // the shown entry is still set again.
            if (index >= 0 && index < values.size() && !isReadonly()) {
                if (!writeValue((String) values.elementAt(index)))
                    event.setEventErrored();
            }
            // The list stays as it is; only a refused value is put back.
            combo.setSelectedItem(values.indexOf(readValue()));
            return true;
        }
        return super.performEvent(event);
    }

    /**
     * Lists the entries and shows the one of the current value; none when it is not listed.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        if (combo == null)
            return true;
        fillList();
        // indexOf gives -1 for a value not in the list, and then no entry is selected.
        combo.setSelectedItem(values.indexOf(readValue()));
        // Editability follows isReadonly on every refresh, since the record or input mode can
        // change.
        combo.setEditable(!isReadonly());
        return true;
    }
}
