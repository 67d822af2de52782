/*
 * Static helpers for data sources: finding the next date on which a month and day occur, checking
 * whether remote data may be fetched now, and filtering a Fae's events and facts.
 */
package com.ixredex.base.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.util.parser.ParsedDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataUtils {
    private static final Logger LOG = Logs.getLogger(DataUtils.class);

    public static CalendarDate nextOccurrence(ParsedDate date, Date from, Calendar calendar) {
        // The given calendar is changed and left holding the result, and the time of day is kept
        // from the from date.
        calendar.setTime(from);
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

        // date.month is 1-based while Calendar months are 0-based. Reading the fields back
        // normalizes overflow, so day 30 of month 2 rolls into March in the year of from.
        calendar.set(Calendar.MONTH, date.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date.day);

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Example: from March 10, month 1 day 5 falls earlier in the year and gives next year,
        // while month 3 day 10 is the same day and keeps this year.
        int year = (month < monthNow)
                || (month == monthNow && day < dayNow)
                ? yearNow + 1 : yearNow;

        calendar.set(Calendar.YEAR, year);
        return CalendarDate.fromCalendar(calendar);
    }

    public static boolean canRequestRemoteData(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        NetworkInfo activeNetworkInfo;
        // Requires the screen to be on and an active, connected network; the connectivity service
        // is queried only when the screen is on.
        boolean canRequest = pm.isScreenOn()
                && (activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null
                && activeNetworkInfo.isConnected();

        if (canRequest) {
            LOG.debug("canRequestRemoteData()");
        }
        return canRequest;
    }

    public static Fae filter(Fae data, EventFilter filter) {
        Stopwatch sw = Stopwatch.create();
        List<AbstractEvent> events = data.getEvents();
        List<AbstractFact> facts = data.getFacts();

        // The new lists keep the input order and leave data unchanged.
        List<AbstractEvent> accepted = new ArrayList<>(events.size());
        List<AbstractFact> acceptedFacts = new ArrayList<>(facts.size());

        for (AbstractEvent event : events) {
            if (filter.acceptEvent(event)) {
                accepted.add(event);
            }
        }

        for (AbstractFact fact : facts) {
            if (filter.acceptFact(fact)) {
                acceptedFacts.add(fact);
            }
        }

        LOG.debug("filter() filtered in {}ms", sw.elapsedMillis());
        return new Fae(accepted, acceptedFacts);
    }
}
