package com.obriren.kotumb.app.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Re-formats a date string, e.g. "2020-01-05 14:30:00" read with "yyyy-MM-dd HH:mm:ss" and
     * written with "dd MMMM yyyy hh:mm a" gives "05 January 2020 02:30 PM". Text that does not
     * match the input format throws ParseException.
     */
    public static String formatDateFromDateString(String inputFormat, String outputFormat, String date) throws ParseException {
        SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        Date parsed = input.parse(date);
        return output.format(parsed);
    }
}
