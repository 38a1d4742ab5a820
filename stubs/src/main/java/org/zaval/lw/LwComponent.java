package org.zaval.lw;

/**
 * Stand-in for the light-weight toolkit (the toolkit cannot be had; it is drawn with Swing here):
 * a component of the toolkit.
 */
public interface LwComponent {

    public boolean isVisible();

    public void setVisible(boolean visible);
}
