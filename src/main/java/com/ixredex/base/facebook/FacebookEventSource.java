/*
 * Fetches the token owner's events from the Facebook Graph API and converts them into agenda
 * events for the data-source framework. fetchRemote chains two steps. fetchRemoteEvents calls
 * FacebookGraphClient only when the token store holds a token. convertEvents maps each
 * FacebookEvent through convertEvent and applies the date filter below. One Calendar is reused
 * across the conversion loop and cleared after each event.
 */
package com.ixredex.base.facebook;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.AbstractDataSource;
import com.ixredex.base.facebook.model.FacebookEvent;
import com.ixredex.base.facebook.model.FacebookPlace;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class FacebookEventSource extends AbstractDataSource {
    private static final Logger log = Logs.getLogger(FacebookEventSource.class);

    /**
     * There is one client per source, so the field list it builds on first use is reused on later
     * fetches.
     */
    private final FacebookGraphClient graphClient = new FacebookGraphClient();

    public FacebookEventSource(AgendaApplication context) {
        super(context);
        log.debug("<init>");
    }

    @Override
    protected Fae fetchRemote() throws Exception {
        return new Fae(convertEvents(fetchRemoteEvents()));
    }

    private List<FacebookEvent> fetchRemoteEvents() throws Exception {
        Stopwatch timer = Stopwatch.create();
        FacebookTokenStore tokenStore = context.getFacebookTokenStore();
        boolean hasToken = tokenStore.hasToken();
        log.debug("requestRemoteFacebookData() had token: {}", hasToken);
        List<FacebookEvent> eventList;
        // Without a token no request is made, and fetchRemote wraps an empty list instead of
        // failing.
        if (hasToken) {
            AccessToken token = tokenStore.getToken();
            // Errors from the client, including expired sessions, propagate out of fetchRemote as
            // exceptions.
            eventList = graphClient.fetchEvents(token, tokenStore, context);
            log.debug("requestRemoteFacebookData() received {} events", eventList.size());
        } else {
            eventList = Collections.emptyList();
        }
        log.debug("requestRemoteFacebookData() done in {}ms", timer.elapsedMillis());
        return eventList;
    }

    private List<AbstractEvent> convertEvents(List<FacebookEvent> fbEvents) {
        Stopwatch timer = Stopwatch.create();
        List<AbstractEvent> result = new ArrayList<>();
        Calendar tempCal = Calendar.getInstance();
        for (FacebookEvent fbEvent : fbEvents) {
            // Only JSONException is caught per event. A RuntimeException from
            // FacebookUtils.parseDate for an unrecognised date format is not caught here and ends
            // the whole conversion.
            try {
                FacebookCalendarEvent event = convertEvent(fbEvent, tempCal);
                log.debug("convert() [{}:{}] {}", fbEvent.getStartTime(), fbEvent.getEndTime(), fbEvent.getName());
                // An event is dropped only when today is after its start and after its end. A
                // one-day event today stays, and so does one that started yesterday and ends today.
                if (!(context.getCurrentDate().compareTo(event.getBeginTime()) > 0) || !(context.getCurrentDate().compareTo(event.getEndTime()) > 0)) {
                    result.add(event);
                    log.debug("convert()   added as [{}:{}] {}", event.getBeginTime(), event.getEndTime(), fbEvent.getName());
                }
                tempCal.clear();
            } catch (JSONException e) {
                log.error("convert() ", e);
            }
        }
        log.debug("createEvents() created {} events in {}ms", result.size(), timer.elapsedMillis());
        return result;
    }

    private FacebookCalendarEvent convertEvent(FacebookEvent fbEvent, Calendar tempCal) throws JSONException {
        Date start = FacebookUtils.parseDate(fbEvent.getStartTime());
        Date end = FacebookUtils.parseDate(fbEvent.getEndTime());
        CalendarDate startDate = FacebookUtils.toAgendaDate(start, tempCal);
        // An event with no end time gets its start date as its end date.
        CalendarDate endDate = end != null ? FacebookUtils.toAgendaDate(end, tempCal) : startDate;
        FacebookPlace place = fbEvent.getPlace();
        // A missing place gives a null location.
        String placeStr = (place == null) ? null : place.getName();
        return new FacebookCalendarEvent("www.facebook.com", startDate, endDate, fbEvent.getName(), placeStr, false, fbEvent.getId());
    }
}
