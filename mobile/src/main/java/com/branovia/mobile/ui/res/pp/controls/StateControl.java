package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.Iterator;

import org.zaval.lw.LwFlowLayout;

/**
 * A control that shows one of several states. Each control inside it is a state, named by its
 * state attribute or else its id; only the current state shows. The definition's state attribute
 * names the first state shown, else the first state inside it is. Its display event usually picks
 * the state with setNewState.
 */
public class StateControl extends AbstractMobileControl {

    private String currentState = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new StateControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // A state chosen with setNewState before the control is composed is kept.
        if (currentState == null)
            currentState = getStringValue(ATTRIBUTE_STATE);
        // Without a state attribute the first child is the state; with no children no state is
        // current.
        if (currentState == null && getChildren().hasNext())
            currentState = getStateName((AbstractMobileControl) getChildren().next());
        MPanel panel = composePanel(new LwFlowLayout(1, 1, 1, 0));
        // Hides every child except the current state, so a state attribute that matches no child
        // hides them all.
        showState();
        return new UIComponent[] {panel};
    }

    /**
     * The name of a state: its state attribute, else its id.
     */
    private static String getStateName(AbstractMobileControl state) {
        String name = state.getStringValue(ATTRIBUTE_STATE);
        return name == null ? state.getId() : name;
    }

    public String getState() {
        return currentState;
    }

    /**
     * Shows the state of that name; a name that is not one of the control's states changes
     * nothing, so a handler may try the names of several definitions in turn.
     */
    public void setNewState(String stateName) {
        for (Iterator it = getChildren(); it.hasNext();) {
            // A null name matches no state and changes nothing.
            if (stateName != null && stateName.equals(getStateName((AbstractMobileControl) it.next()))) {
                currentState = stateName;
                showState();
                return;
            }
        }
    }

    private void showState() {
        for (Iterator it = getChildren(); it.hasNext();) {
            AbstractMobileControl state = (AbstractMobileControl) it.next();
            state.setVisibility(currentState != null && currentState.equals(getStateName(state)));
        }
    }

    /**
     * The states' own display events run in the refresh too; the current state alone shows after.
     */
    public void refresh(UIEvent event) throws MobileApplicationException {
        // The children's display events may show a hidden state again, so visibility is set after
        // the refresh.
        super.refresh(event);
        showState();
    }
}
