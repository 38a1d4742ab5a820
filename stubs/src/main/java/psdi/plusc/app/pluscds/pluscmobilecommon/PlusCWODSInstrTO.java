package psdi.plusc.app.pluscds.pluscmobilecommon;

/**
 * Stand-in for the calibration common code's transfer object of a data sheet's instrument, an
 * asset function (PLUSCWODSINSTR): its plan type, its calibration (input) and output ranges with
 * their precisions, and its four tolerances, which the calculation reads.
 */
public class PlusCWODSInstrTO extends PlusCWODSTO {

    /**
     * True for a discrete plan, whose points are switches tripping at a setpoint; false for an
     * analog one, whose points read an output for an input.
     */
    public boolean isDiscrete() {
        return getString("PLANTYPE").equalsIgnoreCase("DISCRETE");
    }
}
