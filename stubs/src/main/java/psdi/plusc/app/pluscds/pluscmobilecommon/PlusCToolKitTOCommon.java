package psdi.plusc.app.pluscds.pluscmobilecommon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Stand-in for the calibration common code's number helpers, which the server and the device
 * share: the values of a data sheet are text written in a locale (1.5 in English, 1,5 in German),
 * read here as numbers and written back rounded to a precision.
 */
public class PlusCToolKitTOCommon {

    /**
     * The number the text stands for in the locale; 0 for an empty text. Text that is no number
     * throws a NumberFormatException.
     */
    public static double getDouble(String value, Locale locale) {
        if (value == null || value.trim().length() == 0)
            return 0;
        String text = value.trim();
        NumberFormat format = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
        format.setGroupingUsed(false);
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text.startsWith("+") ? text.substring(1) : text, position);
        if (number == null || position.getIndex() != text.length() - (text.startsWith("+") ? 1 : 0))
            throw new NumberFormatException("Not a number: " + value);
        return number.doubleValue();
    }

    /**
     * The text written in the locale as plain Java number text (1,5 in German gives 1.5), which
     * new Double(...) reads; an empty text gives "0".
     */
    public static String formatDouble(String value, Locale locale) {
        return plain(getDouble(value, locale));
    }

    /**
     * The text written in the locale rounded half up to the number of decimals and written in
     * the same locale, without grouping; an empty text stays empty. The attribute names the value
     * in the error of a text that is no number.
     */
    public static String formatDouble(String attributeName, String value, int decimals, Locale locale) {
        if (value == null || value.trim().length() == 0)
            return "";
        double number;
        try {
            number = getDouble(value, locale);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(attributeName + ": not a number: " + value);
        }
        return format(number, decimals, locale);
    }

    /**
     * The number rounded half up to the decimals and written in the locale without grouping; a
     * negative number of decimals keeps up to six, without trailing zeros.
     */
    public static String format(double number, int decimals, Locale locale) {
        DecimalFormat format = new DecimalFormat("0", new DecimalFormatSymbols(locale == null ? Locale.getDefault() : locale));
        format.setGroupingUsed(false);
        BigDecimal rounded = new BigDecimal(String.valueOf(number));
        if (decimals >= 0) {
            rounded = rounded.setScale(decimals, RoundingMode.HALF_UP);
            format.setMinimumFractionDigits(decimals);
            format.setMaximumFractionDigits(decimals);
        } else {
            rounded = rounded.setScale(6, RoundingMode.HALF_UP);
            format.setMaximumFractionDigits(6);
        }
        // No "-0" for a value that rounds to zero.
        if (rounded.signum() == 0)
            rounded = rounded.abs();
        return format.format(rounded);
    }

    private static String plain(double number) {
        String text = new BigDecimal(String.valueOf(number)).stripTrailingZeros().toPlainString();
        return text.equals("-0") ? "0" : text;
    }
}
