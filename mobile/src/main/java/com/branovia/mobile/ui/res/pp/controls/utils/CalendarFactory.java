package com.branovia.mobile.ui.res.pp.controls.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The cells of a month's calendar: "0" for each day before the first that its week shows, then
 * the days of the month.
 */
public class CalendarFactory {

    public static List getCalendarData(long time, int firstDayOfWeek) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        List cells = new ArrayList();
        // Week days run 1 to 7, so adding 7 keeps the difference non-negative. A month starting on
        // Sunday (1) in a week that starts on Monday (2) gets (1 - 2 + 7) % 7 = 6 blanks.
        int blanks = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++)
            cells.add("0");
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++)
            cells.add(String.valueOf(day));
        return cells;
    }
}
