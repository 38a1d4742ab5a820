package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * A column of a table: its caption (label), the attribute of each record it shows (dataattribute)
 * and its width (colwidth). It draws nothing itself; the table reads it.
 */
public class TableColControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TableColControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // No components: the table reads this control's caption, attribute and width.
        return new UIComponent[0];
    }

    public String getDataAttribute() {
        return getStringValue(ATTRIBUTE_DATAATTRIBUTE);
    }

    /**
     * The column's width in pixels, or -1 when the definition gives none.
     */
    public int getColWidth() {
        // The table sets only widths above 0, so 0 and -1 both keep the table's own width.
        return getIntValue(TAB_COLWIDTH, -1);
    }
}
