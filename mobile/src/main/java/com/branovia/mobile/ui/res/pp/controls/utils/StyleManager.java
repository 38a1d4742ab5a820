package com.branovia.mobile.ui.res.pp.controls.utils;

import com.branovia.mobile.ui.res.pp.MobileUIProperties;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.Color;

/**
 * The styles of the UI settings: style.&lt;name&gt;.fgcolor and .bgcolor (#RRGGBB) and .bold.
 * A control's styleoverride attribute names the style it takes instead; a style the settings do
 * not give is the default one.
 */
public class StyleManager {

    public static ControlStyle getDefaultStyle() {
        return read("default");
    }

    public static ControlStyle getStyle(String name, AbstractMobileControl control) {
        if (control != null && control.getStringValue("styleoverride") != null)
            name = control.getStringValue("styleoverride");
        // A style counts as given when any one of its three settings is. Otherwise the default
        // style is used, even under an override.
        if (MobileUIProperties.getValue("style." + name + ".fgcolor") == null
                && MobileUIProperties.getValue("style." + name + ".bgcolor") == null
                && MobileUIProperties.getValue("style." + name + ".bold") == null)
            return getDefaultStyle();
        return read(name);
    }

    private static ControlStyle read(String name) {
        return new ControlStyle(color(MobileUIProperties.getValue("style." + name + ".fgcolor")),
                color(MobileUIProperties.getValue("style." + name + ".bgcolor")),
                MobileUIProperties.getBooleanValue("style." + name + ".bold"));
    }

    private static Color color(String value) {
        try {
            // A value Color.decode cannot read gives no colour, which leaves the component's own
            // when the style is applied.
            return value == null ? null : Color.decode(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
