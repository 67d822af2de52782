/*
 * Static helpers for the Facebook connector. They parse event time strings against an ordered list
 * of patterns, convert dates through a caller-supplied Calendar, check whether a token is stored,
 * and check whether a given package is installed.
 */
package com.ixredex.base.facebook;

import android.content.Context;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class FacebookUtils {

    public static final List<String> eventPermissions = Arrays.asList("user_events");

    /**
     * parseDate tries these in order. All use Locale.US, and patterns without an offset read the
     * time in the default zone.
     */
    static final SimpleDateFormat[] dateFormats = new SimpleDateFormat[] {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US), // ISO 8601
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US),
            new SimpleDateFormat("yyyy-MM-dd", Locale.US),
            new SimpleDateFormat("MM/dd/yyyy", Locale.US),
            new SimpleDateFormat("MM/dd", Locale.US)
    };

    private static Logger log = Logs.getLogger(FacebookUtils.class);

    private FacebookUtils() {
    }

    static CalendarDate toAgendaDate(Date date, Calendar c) {
        if (date == null) {
            return null;
        }
        // The date is expressed in whatever zone c currently holds.
        c.setTime(date);
        return CalendarDate.fromCalendar(c);
    }

    static Date parseDate(String time) throws JSONException {
        if (time != null) {
            Date date = null;
            // The first pattern whose parse succeeds wins. For example, a timestamp without an
            // offset fails the first pattern and parses with the second, and a bare year-month-day
            // string falls through to the third.
            for (SimpleDateFormat df : dateFormats) {
                try {
                    date = df.parse(time);
                } catch (ParseException | NumberFormatException e) {
                    continue;
                }
                break;
            }
            if (date == null) {
                // A null input returns null, but a non-null string that no pattern accepts throws
                // a RuntimeException rather than a JSONException.
                throw new RuntimeException("No appropriate date format found to parse time [" + time + "]");
            }
            return date;
        }
        return null;
    }

    public static boolean hasFacebookToken(Context context) {
        // The application context must be an AgendaApplication, otherwise the cast fails.
        return ((AgendaApplication) context.getApplicationContext()).getFacebookTokenStore().hasToken();
    }

    public static boolean isFacebookInstalled(Context context) {
        try {
            // Any exception from the lookup, including a not-found result, is reported as not
            // installed.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
