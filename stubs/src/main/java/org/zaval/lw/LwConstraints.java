package org.zaval.lw;

/**
 * Stand-in for the light-weight toolkit's constraints: alignment (1 left or top, 2 right or
 * bottom, 4 centre) and fill of a component in its cell.
 */
public class LwConstraints {

    public int ax = 4;
    public int ay = 4;
    public int fill = 0;
}
