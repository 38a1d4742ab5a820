package org.zaval.lw;

import java.awt.LayoutManager;

/**
 * Stand-in for the light-weight toolkit's layout: an AWT layout manager.
 */
public interface LwLayout extends LayoutManager {
}
