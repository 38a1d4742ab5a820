/*
 * Holds a foreground colour, a background colour and a bold flag, and puts them on a Swing
 * component when apply is called.
 */
package com.branovia.mobile.ui.res.pp.controls.utils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * How a control or row is drawn: text and background colours, bold or plain.
 */
public class ControlStyle {

    private Color fgColor;
    private Color bgColor;
    private boolean bold;

    public ControlStyle(Color _fgColor, Color _bgColor, boolean _bold) {
        fgColor = _fgColor;
        bgColor = _bgColor;
        bold = _bold;
    }

    public Color getFgColor() {
        return fgColor;
    }

    public void apply(JComponent component) {
        // A null colour leaves the component's own colour as it is.
        if (fgColor != null)
            component.setForeground(fgColor);
        if (bgColor != null) {
            // Swing paints a component's background only when it is opaque, so without this a set
            // background may not show.
            component.setOpaque(true);
            component.setBackground(bgColor);
        }
        Font font = component.getFont();
        if (font != null)
            component.setFont(font.deriveFont(bold ? Font.BOLD : Font.PLAIN));
    }
}
