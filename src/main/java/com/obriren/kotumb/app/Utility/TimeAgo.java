package com.obriren.kotumb.app.Utility;

import android.content.Context;
import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;
import android.os.Build;

import java.util.Date;
import java.util.Locale;

/**
 * Relative "time ago" text in the language of a context, e.g. "5 minutes ago" or "2 days ago".
 * Usage: new TimeAgo().locale(context).getTimeAgo(date).
 */
public class TimeAgo {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private Locale locale = Locale.getDefault();

    /**
     * Takes the language from the context's configuration.
     */
    public TimeAgo locale(Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        }
        return this;
    }

    /**
     * Elapsed time from the date until now, in the largest whole unit: under a minute is "now",
     * then minutes, hours, days, weeks, months (30 days) and years (365 days). A date in the
     * future counts as now.
     */
    public String getTimeAgo(Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();
        if (elapsed < 0) {
            elapsed = 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
        }

        RelativeDateTimeFormatter formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(locale));
        if (elapsed < MINUTE) {
            return formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW);
        } else if (elapsed < HOUR) {
            return formatter.format(elapsed / MINUTE, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES);
        } else if (elapsed < DAY) {
            return formatter.format(elapsed / HOUR, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS);
        } else if (elapsed < WEEK) {
            return formatter.format(elapsed / DAY, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS);
        } else if (elapsed < MONTH) {
            return formatter.format(elapsed / WEEK, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.WEEKS);
        } else if (elapsed < YEAR) {
            return formatter.format(elapsed / MONTH, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MONTHS);
        }
        return formatter.format(elapsed / YEAR, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.YEARS);
    }
}
