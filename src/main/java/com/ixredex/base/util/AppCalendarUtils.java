package com.ixredex.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.TimeConstants;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.util.Pair;
import com.ixredex.model.CalendarDate;

import java.util.Calendar;
import java.util.TimeZone;

public class AppCalendarUtils {

    private static final Logger log =  Logs.getLogger(AppCalendarUtils.class);

    /**
     * Returns null when there is no package manager or the lookup fails. Failures are logged, not
     * thrown.
     */
    public static PackageInfo getPackageInfo(AgendaApplication app) {

        PackageInfo pInfo = null;
        PackageManager manager = app.getPackageManager();
        if (manager != null) {
            try {
                pInfo = manager.getPackageInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                log.warn("Failed to find PackageInfo for current App : " + app.getPackageName(), e);
            } catch (RuntimeException e) {
                log.warn("Failed to find PackageInfo for current App : " + app.getPackageName(), e);
            }
        }
        return pInfo;
    }

    public static Pair<String, String> getVersionPair(AgendaApplication app) {

        String versionCode;
        String versionName;
        PackageInfo pInfo = getPackageInfo(app);
        if (pInfo != null) {
            versionCode = Integer.toString(pInfo.versionCode);
            versionName = pInfo.versionName != null ? pInfo.versionName : "not set";
        } else {
            // Without package info, the code and the name hold the same fallback text.
            versionCode = versionName = "Package info unavailable";
        }
        return new Pair<String, String>(versionCode, versionName);
    }

    public static Uri buildInstancesUri(TimeZone timeZone, CalendarDate day, int numOfMonthToQuery) {

        Uri.Builder instances = CalendarContract.Instances.CONTENT_URI.buildUpon();
        Calendar cal = day.toCalendar();

        // START: Note, that timezone MUST be set explicitly, or will use default one otherwise...
        cal.setTimeZone(timeZone);
        // instance is active since this point, therefore following moment should not be touched to avoid
        // overlapping event instances in Agenda view (i.e. all-day event (starting at midnight)
        // and event that starts immediately after it (1 millisecond is enough)
        instances.appendPath(String.valueOf(cal.getTimeInMillis() + 1));
        // The end gets no extra millisecond. With day 10 March and numOfMonthToQuery 1, the range
        // runs from the start instant plus 1 ms to the same instant on 10 April.
        cal.add(Calendar.MONTH, numOfMonthToQuery);
        instances.appendPath(String.valueOf(cal.getTimeInMillis()));
        return instances.build();
    }

    /**
     * Starts one day before the given day so that instances already running on it are included.
     */
    public static Uri buildInstancesUriForDay(CalendarDate day, int numOfMonthToQuery) {

        Uri.Builder instances = CalendarContract.Instances.CONTENT_URI.buildUpon();

        // create Calendar from start of the day in UTC time zone
        Calendar cal = day.toCalendar(TimeConstants.UTC);
        // apply default time zone
        cal.setTimeZone(TimeZone.getDefault());

        // check events since day before to have complete picture, as instance will be present, if
        // given day is within it...
        cal.add(Calendar.DAY_OF_YEAR, -1);

        instances.appendPath(String.valueOf(cal.getTimeInMillis()));
        // 1 to take along the next day
        cal.add(Calendar.MONTH, numOfMonthToQuery);
        // Two days: one undoes the step back before the start, and one takes in the day after.
        // With day 10 March and numOfMonthToQuery 1, the range is 9 March to 11 April.
        cal.add(Calendar.DAY_OF_YEAR, 2);

        instances.appendPath(String.valueOf(cal.getTimeInMillis()));
        return instances.build();
    }

}
