package psdi.app.workorder;

/**
 * Stand-in for the business platform's release work order: a WORKORDER record of class RELEASE
 * (the view WORELEASE), numbered by the RELEASENUM autokey.
 */
public class WORelease extends WO {
}
