package psdi.plusc.app.pluscds.pluscmobilecommon;

/**
 * Stand-in for the calibration common code's transfer object of a calibration point
 * (PLUSCWODSPOINT). As on the server, setting the As Found or As Left setpoint of a discrete
 * point runs its calculation: the setpoint's tolerance limits and errors.
 */
public class PlusCWODSPointTO extends PlusCWODSTO {

    public void setValue(String name, String value) {
        super.setValue(name, value);
        String field = name.toUpperCase();
        if ((field.equals("ASFOUNDSETPOINT") || field.equals("ASLEFTSETPOINT")) && getPlusCWODSInstrTO() != null
                && getPlusCWODSInstrTO().isDiscrete()) {
            PlusCDSCalculation calculation = new PlusCDSCalculation();
            calculation.doUpdateTolValues(this, field);
            calculation.doUpdateErrorValues(this, field.startsWith("ASFOUND") ? "ASFOUND" : "ASLEFT", true);
        }
    }
}
