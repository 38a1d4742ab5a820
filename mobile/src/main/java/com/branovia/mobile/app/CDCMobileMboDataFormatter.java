/*
 * Converts between strings and the device's date and number values using the yyyy-MM-dd HH:mm:ss
 * pattern. Parsing trims the input and gives a null date or 0 for null or blank text. A parse
 * failure becomes a MobileApplicationException keyed invaliddate or invalidnumber, with the
 * untrimmed value as its argument.
 */
package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The device's formats for record values: dates as yyyy-MM-dd HH:mm:ss, numbers as Java writes
 * them. An empty string is no date, and zero.
 */
public class CDCMobileMboDataFormatter extends MobileMboDataFormatter {

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String dateTimeToString(Date date) {
        return new SimpleDateFormat(DATETIME_PATTERN).format(date);
    }

    public static Date stringToDateTime(String value) throws MobileApplicationException {
        if (value == null || value.trim().length() == 0)
            return null;
        try {
            // A new SimpleDateFormat on each call, because one instance keeps state while parsing.
            // It is made non-lenient so that a month 13 or a day 32 is refused rather than rolled
            // forward.
            SimpleDateFormat format = new SimpleDateFormat(DATETIME_PATTERN);
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (ParseException e) {
            throw new MobileApplicationException("invaliddate", new Object[] {value});
        }
    }

    public static double stringToDouble(String value) throws MobileApplicationException {
        if (value == null || value.trim().length() == 0)
            return 0;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new MobileApplicationException("invalidnumber", new Object[] {value});
        }
    }
}
