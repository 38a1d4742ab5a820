package psdi.app.workorder;

/**
 * Stand-in for the business platform's change work order: a WORKORDER record of class CHANGE
 * (the view WOCHANGE), numbered by the CHANGENUM autokey.
 */
public class WOChange extends WO {
}
