package com.ixredex.base.facebook;

import com.facebook.AccessToken;
import com.ixredex.Device;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.CachedDataSource;
import com.ixredex.base.connector.DataSource;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.cache.CacheStorage;
import com.ixredex.model.CalendarDate;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules under the Facebook source: the graph's date formats, which events are kept and what
 * their cache keeps, which graph errors end the session, and the stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookRulesTest {

    private ServiceStandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void parseDateTriesTheLongerFormatsFirst() throws Exception {
        // The offset is applied whatever the device zone is: 19:30 at +0100 is 18:30 UTC on
        // 2015-03-01, which is 1425234600000 ms.
        assertEquals(1425234600000L, FacebookUtils.parseDate("2015-03-01T19:30:00+0100").getTime());
        // Text without an offset is read in the default zone, so it is compared with local()
        // rather than with a fixed millisecond count.
        assertEquals(local(2015, 1, 19, 30), FacebookUtils.parseDate("2015-03-01T19:30:00"));
        assertEquals(local(2015, 1, 0, 0), FacebookUtils.parseDate("2015-03-01"));
        assertEquals(local(2015, 1, 0, 0), FacebookUtils.parseDate("03/01/2015"));
        // The test expects a date with no year to come back in 1970.
        assertEquals(local(1970, 1, 0, 0), FacebookUtils.parseDate("03/01"));
        // Null input gives null, but text that matches no format must throw rather than return
        // null.
        assertNull(FacebookUtils.parseDate(null));
        try {
            FacebookUtils.parseDate("next Friday");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void sourceDropsTheEventsOverBeforeToday() throws Exception {
        // The assertion expects ids 1 and 2, which end on earlier days, to be dropped. Events
        // ending today (3 and 7) or spanning today (5) must stay, and the kept events must keep
        // their input order, so id 7 still comes before id 6.
        AgendaApplication app = startServer("{'facebook':{'tokens':{'t':{'user':'7'}},'events':["
                + "{'user':'7','id':'1','name':'Yesterday','start_day':-1,'start_time':'18:00','end_day':-1,'end_time':'20:00'},"
                + "{'user':'7','id':'2','name':'Two days ago','start_day':-3,'end_day':-2},"
                + "{'user':'7','id':'3','name':'Overnight','start_day':-1,'start_time':'22:00','end_day':0,'end_time':'02:00'},"
                + "{'user':'7','id':'4','name':'Today','start_day':0},"
                + "{'user':'7','id':'5','name':'Since last week','start_day':-7,'end_day':3},"
                + "{'user':'7','id':'7','name':'Until today','start_day':-2,'end_day':0},"
                + "{'user':'7','id':'6','name':'Concert','place':'Hall','start_day':2,'start_time':'19:30'}]}}", "t");
        List<String> kept = new ArrayList<String>();
        for (AbstractEvent event : new FacebookEventSource(app).fetch().getEvents()) {
            CalendarEvent calendarEvent = (CalendarEvent) event;
            // A null location adds nothing, so only Concert, the one event with a place, gets the
            // " @ Hall" suffix.
            kept.add(calendarEvent.getTitle() + (calendarEvent.getLocation() != null ? " @ " + calendarEvent.getLocation() : ""));
        }
        assertEquals(Arrays.asList("Overnight", "Today", "Since last week", "Until today", "Concert @ Hall"), kept);
    }

    @Test
    public void cachedEventKeepsItsPlace() throws Exception {
        CacheStorage storage = Device.app().getEventStore().getStorage();
        // The first source writes this event under key FB in the app's event storage. The second
        // source's supplier returns an empty Fae, so the test expects the event, place included,
        // to come back from that storage.
        final Fae fae = new Fae(Collections.<AbstractEvent>singletonList(new FacebookCalendarEvent("www.facebook.com",
                CalendarDate.today(), CalendarDate.today(), "Concert", "Hall", false, "6")));
        new CachedDataSource<DataSource>(() -> fae, 60, "FB", storage, "FB").fetch();
        Fae restored = new CachedDataSource<DataSource>(() -> new Fae(), 60, "FB", storage, "FB").fetch();
        assertEquals("Hall", ((CalendarEvent) restored.getEvents().get(0)).getLocation());
    }

    @Test
    public void graphErrorOtherThanAnExpiredSessionKeepsTheToken() throws Exception {
        // The test expects this token to draw a graph error that is not an expired session. fetch
        // must report that error in the returned Fae instead of throwing, and the saved token must
        // remain.
        AgendaApplication app = startServer("src/test/resources/standin-data.json", "unknown-token");
        Fae result = new FacebookEventSource(app).fetch();
        assertTrue(result.hasError());
        assertTrue(app.getFacebookTokenStore().hasToken());
    }

    @Test
    public void tokenStoreKeepsTheTokenAcrossRestartsUntilCleared() {
        AgendaApplication app = Device.app();
        // The nulls are the application id, the token source and the two dates. After the reload,
        // only the token, the user id and both permission lists are checked.
        new FacebookTokenStore(app).saveToken(new AccessToken("abc", null, "1001", Arrays.asList("user_events", "email"),
                Arrays.asList("user_photos"), null, null, null));
        // A second store on the same app must read the token back from storage, which stands in
        // for a restart.
        FacebookTokenStore restarted = new FacebookTokenStore(app);
        AccessToken token = restarted.getToken();
        assertEquals("abc", token.getToken());
        assertEquals("1001", token.getUserId());
        // The permissions are compared as sets, so the order they were given in does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("user_events", "email")), token.getPermissions());
        assertEquals(Collections.singleton("user_photos"), token.getDeclinedPermissions());
        restarted.clear();
        // clear must remove the stored copy too, because a fresh store is the one asked.
        assertFalse(new FacebookTokenStore(app).hasToken());
    }

    /** Starts the graph stand-in with the data (single quotes for double) and stores the token. */
    private AgendaApplication startServer(String data, String token) throws Exception {
        // Every single quote becomes a double quote, so the data can hold no literal apostrophe.
        // The system property is the base address GraphRequest builds each URL from.
        server = ServiceStandInServer.start(data.replace('\'', '"'));
        System.setProperty("com.ixredex.facebook.graph.url", server.getBaseUrl());
        AgendaApplication app = Device.app();
        // User id 7 is the user the test data's tokens and events belong to.
        app.getFacebookTokenStore().saveToken(new AccessToken(token, null, "7", null, null, null, null, null));
        return app;
    }

    /**
     * Month 2 is March, because GregorianCalendar counts months from 0. The time is in the default
     * zone, with seconds at zero.
     */
    private static Date local(int year, int day, int hour, int minute) {
        return new GregorianCalendar(year, 2, day, hour, minute).getTime();
    }
}
