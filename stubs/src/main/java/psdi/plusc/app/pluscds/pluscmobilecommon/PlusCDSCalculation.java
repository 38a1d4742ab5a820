package psdi.plusc.app.pluscds.pluscmobilecommon;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Stand-in for the calibration common code's data sheet calculation: the tolerance limits and
 * the errors of a calibration point, from its instrument's ranges and tolerances and the point's
 * values. Each side, As Found (ASFOUND) and As Left (ASLEFT), is calculated on its own.
 * <p>
 * An analog point reads an output for the input applied. Its expected output maps the input from
 * the calibration range (INSTRCALRANGEFROM to INSTRCALRANGETO) onto the output range
 * (INSTROUTRANGEFROM to INSTROUTRANGETO), linearly or, with SQUAREROOT, by the square root of
 * the input's fraction of the span. A discrete point is a switch that should trip at its
 * SETPOINTVALUE; the value it tripped at is the side's SETPOINT, in calibration range units.
 * <p>
 * Tolerance n (1 to 4) of the instrument is either single (TOLnLOWERVALUE below and
 * TOLnUPPERVALUE above the expected value, in TOLnTYPE: EU, %SPAN, %URV or %READING) or summed
 * (TOLnSUMEU + TOLnSUMSPAN % of the span + TOLnSUMURV % of the upper range value + TOLnSUMREAD %
 * of the reading, applied as TOLnSUMDIRECTION: + above, - below, else both). Its limits go to the
 * point's &lt;side&gt;TOLnLOWER and &lt;side&gt;TOLnUPPER, clipped to the range with CLIPLIMITS.
 * <p>
 * The errors: &lt;side&gt;OUTERROR, the reading less the expected value; &lt;side&gt;PROERROR, that
 * error in percent of the span; &lt;side&gt;ERRORn, 0 within tolerance n, else how far the reading
 * is past its nearest limit (negative below), each reckoned in decimal as the values are written.
 * Values are rounded to the output precision (OUTPUTPRECISION) of an analog point, the input
 * precision (INPUTPRECISION) of a discrete one.
 */
public class PlusCDSCalculation {

    /**
     * The tolerance limits of the side the field belongs to (ASLEFT... for As Left, else As
     * Found), for the point of the record (the record itself, or the point it knows). Without the
     * value they rest on, the input or the setpoint, the limits are cleared.
     */
    public void doUpdateTolValues(PlusCMboRemote mbo, String fieldName) {
        PlusCWODSTO point = getPoint(mbo);
        if (point == null)
            return;
        PlusCWODSInstrTO instr = point.getPlusCWODSInstrTO();
        String side = fieldName != null && fieldName.toUpperCase().startsWith("ASLEFT") ? "ASLEFT" : "ASFOUND";
        boolean discrete = instr.isDiscrete();
        String reading = discrete ? "SETPOINTVALUE" : side + "INPUT";
        for (int n = 1; n <= 4; n++) {
            String lower = side + "TOL" + n + "LOWER";
            String upper = side + "TOL" + n + "UPPER";
            double[] limits = point.isNull(reading) ? null : getLimits(point, instr, side, n);
            point.setValue(lower, limits == null ? "" : format(point, instr, limits[0]));
            point.setValue(upper, limits == null ? "" : format(point, instr, limits[1]));
        }
    }

    /**
     * The errors of the side (ASFOUND or ASLEFT) for the point of the record, rounded to the
     * point's precision when round is set. Without the reading (the output, or the setpoint of a
     * discrete point) or what it is measured against, the errors are cleared.
     */
    public void doUpdateErrorValues(PlusCMboRemote mbo, String side, boolean round) {
        PlusCWODSTO point = getPoint(mbo);
        if (point == null)
            return;
        PlusCWODSInstrTO instr = point.getPlusCWODSInstrTO();
        side = side.toUpperCase().startsWith("ASLEFT") ? "ASLEFT" : "ASFOUND";
        boolean discrete = instr.isDiscrete();
        String reading = discrete ? side + "SETPOINT" : side + "OUTPUT";
        boolean known = !point.isNull(reading) && !(discrete ? point.isNull("SETPOINTVALUE")
                : point.isNull(side + "INPUT") && point.isNull("OUTPUTVALUE"));
        double value = point.getDouble(reading);
        double expected = known ? getExpected(point, instr, side) : 0;
        double error = subtract(value, expected);
        double span = discrete ? getSpan(instr, "INSTRCALRANGE") : getSpan(instr, "INSTROUTRANGE");
        point.setValue(side + "OUTERROR", known ? format(point, instr, error, round) : "");
        point.setValue(side + "PROERROR", known && span != 0 ? format(point, instr, decimal(error).multiply(new BigDecimal(100))
                .divide(decimal(Math.abs(span)), MathContext.DECIMAL64).doubleValue(), round) : "");
        for (int n = 1; n <= 4; n++) {
            double[] limits = known ? getLimits(point, instr, side, n) : null;
            String exceeded = "";
            if (limits != null) {
                if (value > limits[1])
                    exceeded = format(point, instr, subtract(value, limits[1]), round);
                else if (value < limits[0])
                    exceeded = format(point, instr, subtract(value, limits[0]), round);
                else
                    exceeded = format(point, instr, 0, round);
            }
            point.setValue(side + "ERROR" + n, exceeded);
        }
    }

    /**
     * The number as it is written (12.1, not the double nearest to it).
     */
    private static BigDecimal decimal(double value) {
        return new BigDecimal(String.valueOf(value));
    }

    /**
     * The difference in decimal: 12.1 - 12 is 0.1, where double arithmetic gives 0.0999...
     */
    private static double subtract(double a, double b) {
        return decimal(a).subtract(decimal(b)).doubleValue();
    }

    private static PlusCWODSTO getPoint(PlusCMboRemote mbo) {
        PlusCMboRemote point = mbo instanceof PlusCWODSPointTO ? mbo : mbo.getPlusCWODSPointTO();
        if (point == null || point.getPlusCWODSInstrTO() == null)
            return null;
        return (PlusCWODSTO) point;
    }

    /**
     * The span of a range (INSTRCALRANGE or INSTROUTRANGE): its TO less its FROM.
     */
    private static double getSpan(PlusCWODSInstrTO instr, String range) {
        return instr.getDouble(range + "TO") - instr.getDouble(range + "FROM");
    }

    /**
     * The value the reading should have: the output for the side's input (the point's nominal
     * output when no input was entered), or the setpoint of a discrete point.
     */
    private static double getExpected(PlusCWODSTO point, PlusCWODSInstrTO instr, String side) {
        if (instr.isDiscrete())
            return point.getDouble("SETPOINTVALUE");
        if (point.isNull(side + "INPUT"))
            return point.getDouble("OUTPUTVALUE");
        double calFrom = instr.getDouble("INSTRCALRANGEFROM");
        double calSpan = getSpan(instr, "INSTRCALRANGE");
        double outFrom = instr.getDouble("INSTROUTRANGEFROM");
        double outSpan = getSpan(instr, "INSTROUTRANGE");
        if (calSpan == 0)
            return outFrom;
        double fraction = (point.getDouble(side + "INPUT") - calFrom) / calSpan;
        if (instr.getString("SQUAREROOT").equals("1") || instr.getString("SQUAREROOT").equalsIgnoreCase("true"))
            fraction = fraction < 0 ? 0 : Math.sqrt(fraction);
        return outFrom + fraction * outSpan;
    }

    /**
     * The lower and upper limit of tolerance n around the side's expected value, or null when the
     * instrument does not define the tolerance.
     */
    private static double[] getLimits(PlusCWODSTO point, PlusCWODSInstrTO instr, String side, int n) {
        String tol = "TOL" + n;
        boolean single = !instr.isNull(tol + "LOWERVALUE") || !instr.isNull(tol + "UPPERVALUE");
        boolean summed = !instr.isNull(tol + "SUMEU") || !instr.isNull(tol + "SUMSPAN") || !instr.isNull(tol + "SUMURV")
                || !instr.isNull(tol + "SUMREAD");
        if (!single && !summed)
            return null;
        double expected = getExpected(point, instr, side);
        String range = instr.isDiscrete() ? "INSTRCALRANGE" : "INSTROUTRANGE";
        double span = Math.abs(getSpan(instr, range));
        double urv = Math.abs(instr.getDouble(range + "TO"));
        double below;
        double above;
        if (single) {
            String type = instr.getString(tol + "TYPE").toUpperCase();
            below = Math.abs(toUnits(instr.getDouble(tol + "LOWERVALUE"), type, span, urv, expected));
            above = Math.abs(toUnits(instr.getDouble(tol + "UPPERVALUE"), type, span, urv, expected));
        } else {
            double band = instr.getDouble(tol + "SUMEU") + instr.getDouble(tol + "SUMSPAN") / 100 * span
                    + instr.getDouble(tol + "SUMURV") / 100 * urv + instr.getDouble(tol + "SUMREAD") / 100 * Math.abs(expected);
            String direction = instr.getString(tol + "SUMDIRECTION").trim();
            below = direction.equals("+") ? 0 : band;
            above = direction.equals("-") ? 0 : band;
        }
        double lower = expected - below;
        double upper = expected + above;
        if (instr.getString("CLIPLIMITS").equals("1") || instr.getString("CLIPLIMITS").equalsIgnoreCase("true")) {
            double from = Math.min(instr.getDouble(range + "FROM"), instr.getDouble(range + "TO"));
            double to = Math.max(instr.getDouble(range + "FROM"), instr.getDouble(range + "TO"));
            lower = Math.max(from, Math.min(to, lower));
            upper = Math.max(from, Math.min(to, upper));
        }
        return new double[] {lower, upper};
    }

    /**
     * A tolerance value of the type in the range's units.
     */
    private static double toUnits(double value, String type, double span, double urv, double reading) {
        if (type.equals("%SPAN"))
            return value / 100 * span;
        if (type.equals("%URV"))
            return value / 100 * urv;
        if (type.equals("%READING"))
            return value / 100 * Math.abs(reading);
        return value;
    }

    private static String format(PlusCWODSTO point, PlusCWODSInstrTO instr, double value) {
        return format(point, instr, value, true);
    }

    /**
     * The value in the point's locale, rounded to the precision of the readings when asked (with
     * no precision given, to six decimals without trailing zeros).
     */
    private static String format(PlusCWODSTO point, PlusCWODSInstrTO instr, double value, boolean round) {
        String precision = instr.getString(instr.isDiscrete() ? "INPUTPRECISION" : "OUTPUTPRECISION").trim();
        int decimals = -1;
        if (round && precision.length() > 0)
            decimals = Integer.parseInt(precision);
        return PlusCToolKitTOCommon.format(value, decimals, point.getLocale());
    }
}
