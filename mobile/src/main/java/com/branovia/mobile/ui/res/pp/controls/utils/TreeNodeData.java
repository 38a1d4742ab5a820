package com.branovia.mobile.ui.res.pp.controls.utils;

import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.res.pp.components.MPanel;

/**
 * A node of a tree control, made by the application's tree events: the position of its record in
 * its bean (index), the bean's name (type), the value the node stands for (displayValue), whether
 * it can be expanded and the panel the tree shows for it. A child node is one that shows under
 * another node, so the tree leaves it out of the level it was given in.
 */
public class TreeNodeData {

    private int index;
    private String type;
    private String displayValue;
    private boolean hasChildren;
    private boolean childNode = false;
    private MobileMboDataBean childDataBean = null;
    private MPanel displayPanel = null;

    /**
     * A node that can be expanded until setHasChildren(false), or until the tree finds it has no
     * children; rootNode tells whether it stands for a top-level record.
     */
    public TreeNodeData(int _index, String _type, String _displayValue, boolean _rootNode) {
        index = _index;
        type = _type;
        displayValue = _displayValue;
        // Every node starts expandable; the tree clears this when an expansion finds no child to
        // show.
        hasChildren = true;
    }

    public TreeNodeData(int _index, String _type, String _displayValue, boolean _rootNode, boolean _childNode) {
        this(_index, _type, _displayValue, _rootNode);
        childNode = _childNode;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean _hasChildren) {
        hasChildren = _hasChildren;
    }

    /**
     * True for a node that shows under another node rather than at the level it was given in.
     */
    public boolean isChildNode() {
        return childNode;
    }

    /**
     * The bean the node's record is in, at position index.
     */
    public MobileMboDataBean getChildDataBean() {
        return childDataBean;
    }

    public void setChildDataBean(MobileMboDataBean bean) {
        childDataBean = bean;
    }

    public MPanel getDisplayPanel() {
        return displayPanel;
    }

    public void setDisplayPanel(MPanel panel) {
        displayPanel = panel;
    }

    public String toString() {
        return displayValue;
    }
}
