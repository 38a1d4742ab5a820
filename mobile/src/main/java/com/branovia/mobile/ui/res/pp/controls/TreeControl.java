package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.utils.TreeNodeData;

import java.awt.Component;
import java.util.Vector;

import org.zaval.lw.LwFlowLayout;

/**
 * A tree of records drawn as nested panels. Its treebaseevent gives the root nodes, and its
 * treebranchevent, raised with a node as the value, gives that node's children: the handler puts
 * a Vector of TreeNodeData into the event's value. A node shows its display panel (or its display
 * value) after a "+" that expands it and a "-" that collapses it again. Clicking the node raises
 * the treenodeevent with the node as the value, then opens the linkscreen page when the definition
 * names one.
 */
public class TreeControl extends AbstractMobileControl {

    private static final String EXPAND = "+";
    private static final String COLLAPSE = "-";

    private MPanel panel = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TreeControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        panel.setLwLayout(new LwFlowLayout(1, 1, 2, 0));
        if (getLabel() != null)
            panel.add(new MLabel(getLabel(), getStyle("section")));
        // Root nodes come from the treebaseevent, raised with no node. A missing event name or a
        // failed handler leaves the tree empty below its label.
        addNodes(panel, getNodes(TREE_BUILD_EVENT, null));
        return new UIComponent[] {panel};
    }

    /**
     * Raises the tree event the definition names under the attribute and returns the nodes the
     * handler put into it; none when it gave no Vector.
     */
    private Vector getNodes(String attributeName, TreeNodeData node) {
        String eventName = getStringValue(attributeName);
        if (eventName == null || eventName.length() == 0)
            return new Vector();
        UIEvent event = new UIEvent(this, eventName, null, node);
        handleEvent(event);
        // The handler must replace the event's value with a Vector. Anything else, or an error,
        // counts as no nodes rather than failing the page.
        if (event.errorOccured() || !(event.getValue() instanceof Vector))
            return new Vector();
        return (Vector) event.getValue();
    }

    /**
     * Adds a row for each node that shows at this level, with the panel its children go in.
     */
    private void addNodes(MPanel parent, Vector nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            final TreeNodeData node = (TreeNodeData) nodes.elementAt(i);
            // Child nodes wait for their parent's expansion, so they never get a row at this
            // level.
            if (node.isChildNode())
                continue;
            MPanel nodePanel = new MPanel();
            nodePanel.setController(this);
            nodePanel.setLwLayout(new LwFlowLayout(1, 1, 2, 0));
            MPanel row = new MPanel();
            row.setController(this);
            row.setLwLayout(new LwFlowLayout(1, 1, 1, 2));
            final MLabel toggle = new MLabel(node.hasChildren() ? EXPAND : " ");
            toggle.setController(this);
            final MPanel childPanel = new MPanel();
            childPanel.setController(this);
            childPanel.setLwLayout(new LwFlowLayout(1, 1, 2, 0));
            childPanel.setInsets(0, 16, 0, 0);
            // Children are fetched only on expansion, so this panel starts empty and hidden.
            childPanel.setVisible(false);
            toggle.setAction(new Runnable() {
                public void run() {
                    toggleNode(node, toggle, childPanel);
                }
            });
            row.add(toggle);
            MPanel display = node.getDisplayPanel();
            if (display == null) {
                display = new MPanel();
                display.add(new MLabel(node.getDisplayValue()));
            }
            // Covers the node's own display panel as well as the one built from its display value.
            makePickable(display, node);
            row.add(display);
            nodePanel.add(row);
            nodePanel.add(childPanel);
            parent.add(nodePanel);
        }
    }

    /**
     * Every label of the node's panel picks the node when clicked.
     */
    private void makePickable(MPanel display, final TreeNodeData node) {
        // Recurses into nested panels so a label at any depth picks the node. Components that are
        // neither labels nor panels stay unclickable.
        Component[] parts = display.getComponents();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof MLabel) {
                ((MLabel) parts[i]).setAction(new Runnable() {
                    public void run() {
                        pickNode(node);
                    }
                });
            } else if (parts[i] instanceof MPanel) {
                makePickable((MPanel) parts[i], node);
            }
        }
    }

    /**
     * Expands a node, asking for its children again, or collapses it. A node found without
     * children loses its "+".
     */
    private void toggleNode(TreeNodeData node, MLabel toggle, MPanel childPanel) {
        if (!node.hasChildren())
            return;
        if (childPanel.isVisible()) {
            childPanel.setVisible(false);
            toggle.setText(EXPAND);
        } else {
            // Children are asked for again on every expansion, so the old rows are removed first
            // or they would show twice.
            childPanel.removeAll();
            Vector children = getNodes(TREE_BRANCH_BUILD_EVENT, node);
            addNodes(childPanel, children);
            // Only rows that get shown count, so a node whose children are all child nodes also
            // becomes a leaf.
            if (childPanel.getComponentCount() == 0) {
                node.setHasChildren(false);
                toggle.setText(" ");
            } else {
                childPanel.setVisible(true);
                toggle.setText(COLLAPSE);
            }
        }
        // The whole tree is laid out again because a nested panel's size changes every level above
        // it.
        panel.revalidate();
        panel.repaint();
    }

    private void pickNode(TreeNodeData node) {
        // A false result from the treenodeevent stops the page change.
        if (!sendEvent(TREE_NODE_SELECT_EVENT, node))
            return;
        String page = getStringValue(ATTRIBUTE_LINKSCREEN);
        if (page == null)
            return;
        try {
            UIUtil.gotoPage(page, this);
        } catch (MobileApplicationException e) {
            UIUtil.showExceptionMessage(e, null, 0);
        }
    }
}
