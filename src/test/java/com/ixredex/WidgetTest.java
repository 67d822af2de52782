package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.vending.billing.BillingService;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ResurrectService;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.IntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.provider.ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
import static android.provider.ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agenda widget as the home screen and the system drive it: the providers' callbacks, the
 * broadcasts the widget sends itself, the clock, the day change and the providers' change
 * notifications, with calendar events and birthdays from the device's providers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Colour given to the Work calendar when it is created.
     */
    private static final int BLUE = 0xff3366cc;

    /**
     * Captured when the instance is built, before any test changes the default zone; tearDown puts
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Provider id of the Work calendar: events are added to it, its visibility key is built from
     * it, and its colour row is updated by it.
     */
    private long work;

    /** A calendar with three events, and two phone contacts with birthdays. */
    @Before
    public void setUp() {
        Device.installProviders();
        work = Device.addCalendar("me@example.com", "Work", BLUE);
        // Times come from at, as local midnight plus a day offset plus an hour, so the rows land
        // on fixed days whatever time the test runs.
        Device.addEvent(work, "Team meeting", "Room 1", at(0, 10), at(0, 11));
        Device.addEvent(work, "Dentist", "Main Street 5", at(1, 9), at(1, 10));
        Device.addEvent(work, "Train to Lyon", null, at(3, 10), at(3, 12));
        // Ages 32 and 40 are multiples of four, which date relies on.
        Device.addContactEvent("Ada", "Byron", date(0, 32), TYPE_BIRTHDAY);
        Device.addContactEvent("Alan", "Moore", date(2, 40), TYPE_BIRTHDAY);
    }

    @After
    public void tearDown() {
        // Drops purchases such as the one minuteTickRedrawsTheClock records, so that later tests
        // start without it.
        BillingService.reset();
        // Restores the zone newDayRenewsTheCalendarIconAndMovesTheDayHeaders swapped, even when
        // that test fails midway.
        TimeZone.setDefault(zone);
    }

    // ---- the jobs ----

    @Test
    public void placedWidgetShowsTodaysAndLaterEventsAndBirthdaysUnderTheirTabs() throws Exception {
        int id = place(WidgetProvider4x4.class);

        List<String> summary = Device.listTexts(id, WidgetTab.SUMMARY);
        // The first row is today's day header.
        assertTrue(summary.get(0), summary.get(0).startsWith("Today"));
        // Today's birthday comes before today's timed meeting, and the rows then run by day.
        assertInOrder(summary, "Ada Byron (32)", "Team meeting", "Dentist", "Alan Moore (40)", "Train to Lyon");
        String meeting = summary.get(find(summary, "Team meeting"));
        assertTrue(meeting, meeting.contains("10:00") && meeting.contains("Room 1"));

        List<String> calendar = Device.listTexts(id, WidgetTab.CALENDAR);
        assertInOrder(calendar, "Team meeting", "Dentist", "Train to Lyon");
        // Birthdays stay out of the calendar tab.
        assertEquals(-1, find(calendar, "Ada Byron"));

        List<String> birthdays = Device.listTexts(id, WidgetTab.BIRTHDAY);
        // The birthday tab has one row per birthday, with the day given relative to today.
        assertEquals(2, birthdays.size());
        assertTrue(birthdays.get(0), birthdays.get(0).contains("today") && birthdays.get(0).contains("Ada Byron (32)"));
        assertTrue(birthdays.get(1), birthdays.get(1).contains("in 2 days") && birthdays.get(1).contains("Alan Moore (40)"));
        assertTrue(Device.listTexts(id, WidgetTab.FACEBOOK).isEmpty());

        View widget = Device.widgetView(id);
        // The same child count is checked after a resize and after a day change, so a redraw must
        // not add root children.
        assertEquals(2, ((ViewGroup) widget).getChildCount());
        assertTrue(icon(widget, R.id.tab_button_summary).contains("tab_icon_summary_active"));
        assertTrue(icon(widget, R.id.tab_button_calendar).contains("tab_icon_calendar_passive"));
        // The calendar tab icon is drawn with today's day number.
        assertEquals(today(), day(icon(widget, R.id.tab_button_calendar)));
        assertTrue(Device.app().getChangeReceiverController().isStarted());
    }

    @Test
    public void resizeStoresTheSizeAndRedrawsTheTabStrip() throws Exception {
        // A 4x2 widget starts with the single tab button instead of the strip.
        int id = place(WidgetProvider4x2.class);
        assertTrue(visible(id, R.id.tab_button_single));
        assertFalse(visible(id, R.id.tab_button_summary));

        // A size big enough for the tab strip, given in the units the framework uses for these
        // options.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300);
        Intent resize = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);
        resize.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        resize.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        // Sent to the provider instance the shadow manager holds for this id, as the system
        // delivers it.
        provider(id).onReceive(Device.app(), resize);
        // The strip is drawn once the new size has been handled.
        Device.waitFor(() -> visible(id, R.id.tab_button_summary));

        assertFalse(visible(id, R.id.tab_button_single));
        assertEquals(2, ((ViewGroup) Device.widgetView(id)).getChildCount());
    }

    @Test
    public void deletedWidgetNoLongerFollowsItsBroadcasts() throws Exception {
        int id = place(WidgetProvider4x4.class);
        Intent delete = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        delete.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // After the delete, a tab change for this id must change nothing: the summary list stays
        // visible.
        provider(id).onReceive(Device.app(), delete);

        send(intents().createChangeTabIntent(WidgetTab.BIRTHDAY, id, Device.app()));

        assertTrue(visible(id, R.id.widget_list_summary_view));
        assertFalse(visible(id, R.id.widget_list_birthday_view));
    }

    @Test
    public void enablingAndDisablingStartAndStopTheReceivers() throws Exception {
        AgendaApplication app = Device.app();
        Intent timeTick = new Intent(Intent.ACTION_TIME_TICK);
        // A new provider instance handles the broadcast, as the system creates one per broadcast.
        new WidgetProvider4x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

        assertTrue(app.getChangeReceiverController().isStarted());
        // The minute tick receiver is registered, the resurrect service started and a calendar
        // observer added; disabling undoes all three.
        assertTrue(shadowOf(app).hasReceiverForIntent(timeTick));
        assertEquals(ResurrectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(CalendarContract.Calendars.CONTENT_URI).isEmpty());

        new WidgetProvider4x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        assertFalse(app.getChangeReceiverController().isStarted());
        assertFalse(shadowOf(app).hasReceiverForIntent(timeTick));
        assertEquals(ResurrectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CalendarContract.Calendars.CONTENT_URI).isEmpty());
    }

    @Test
    public void configChangeWithoutWidgetIdReloadsEveryWidget() throws Exception {
        // Two widgets, the first switched to its calendar tab, and the Work calendar hidden in
        // both widgets' settings.
        int first = place(WidgetProvider4x4.class);
        int second = place(WidgetProvider4x2.class);
        send(intents().createChangeTabIntent(WidgetTab.CALENDAR, first, Device.app()));
        // The key is built from the account and the calendar id.
        String key = ViewSettingsHelper.buildCalendarKey(Device.app(), "me@example.com", work);
        settings(first).setCalendarVisible(key, false);
        settings(second).setCalendarVisible(key, false);

        // The config change has no widget id, so every widget reloads.
        send(intents().createConfigChangedIntent(Device.app(), EnumSet.of(ChangeType.ANDROID_CONNECTOR)));

        for (int id : new int[] {first, second}) {
            // Each widget loses the hidden calendar's meeting but keeps the birthday, which comes
            // from the contacts.
            Device.waitFor(() -> find(Device.listTexts(id, WidgetTab.SUMMARY), "Team meeting") < 0);
            assertTrue(find(Device.listTexts(id, WidgetTab.SUMMARY), "Ada Byron") >= 0);
        }
        // the first widget's calendar tab has nothing left: the empty view takes its place
        Device.waitFor(() -> visible(first, R.id.widget_content_no_events_view));
        // The calendar list is hidden while the empty view shows.
        assertFalse(visible(first, R.id.widget_list_calendar_view));
    }

    @Test
    public void forceRefreshRedrawsTheWidget() throws Exception {
        int id = place(WidgetProvider4x4.class);
        // Hides the button by hand in the applied view; only a redraw makes it visible again.
        Device.widgetView(id).findViewById(R.id.tab_button_calendar).setVisibility(View.GONE);

        send(intents().createForceRefreshIntent(id, Device.app()));

        assertTrue(visible(id, R.id.tab_button_calendar));
    }

    @Test
    public void screenOnFetchesWhatChangedWhileTheScreenWasOff() throws Exception {
        int id = place(WidgetProvider4x4.class);
        PowerManager power = (PowerManager) Device.app().getSystemService(Context.POWER_SERVICE);
        // Screen off: the content change below does not reach the list yet.
        shadowOf(power).setIsInteractive(false);
        Device.addEvent(work, "Gym", null, at(0, 18), at(0, 19));
        Device.app().getWidgetController().onContentChange();
        // An already-true condition: gives the change its turn through waitFor before the absence
        // of the new row is checked.
        Device.waitFor(() -> true);
        assertEquals(-1, find(Device.listTexts(id, WidgetTab.SUMMARY), "Gym"));

        shadowOf(power).setIsInteractive(true);
        // Screen on fetches the change made while the screen was off.
        send(new Intent(Intent.ACTION_SCREEN_ON));

        Device.waitFor(() -> find(Device.listTexts(id, WidgetTab.SUMMARY), "Gym") >= 0);
    }

    @Test
    public void minuteTickRedrawsTheClock() throws Exception {
        int id = place(WidgetProvider4x4.class);
        // The purchase shows the top bar clock once the status is refreshed and the widget
        // redrawn.
        BillingService.recordPurchase("topbar");
        Device.app().getWidgetStatus().refresh();
        Device.waitFor(() -> Device.widgetView(id).findViewById(R.id.top_bar_clock1_minute_number_2) != null);
        ImageView minute = (ImageView) Device.widgetView(id).findViewById(R.id.top_bar_clock1_minute_number_2);
        // Cleared so that a drawable afterwards must come from the tick's redraw.
        minute.setImageDrawable(null);
        // The digit image name for the current minute's last digit; at 14:37 it is "number7".
        String before = "number" + Calendar.getInstance().get(Calendar.MINUTE) % 10;

        send(new Intent(Intent.ACTION_TIME_TICK));

        // Read again after the tick because the minute may roll over in between; either digit is
        // accepted.
        String after = "number" + Calendar.getInstance().get(Calendar.MINUTE) % 10;
        assertNotNull(minute.getDrawable());
        String digit = Device.app().getResources().getResourceEntryName(shadowOf(minute.getDrawable()).getCreatedFromResId());
        assertTrue(digit, digit.startsWith("top_bar_clock1_") && (digit.endsWith(before) || digit.endsWith(after)));
    }

    @Test
    public void newDayRenewsTheCalendarIconAndMovesTheDayHeaders() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The app's day began yesterday: it took it in a zone a day behind this one.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) - 24 * 3600000, "Behind"));
        // The app takes its day here, in the zone that lags behind.
        Device.app().refreshApplication();
        // Restored before placing the widget, so only the app's stored day lags.
        TimeZone.setDefault(zone);
        int id = place(WidgetProvider4x2.class);
        send(intents().createChangeTabIntent(WidgetTab.CALENDAR, id, Device.app()));
        assertTrue(visible(id, R.id.widget_list_calendar_view));
        assertFalse(visible(id, R.id.widget_list_summary_view));
        assertEquals(WidgetTab.CALENDAR, settings(id).getActiveTab());
        // The icon shows yesterday's day number, because it is drawn from the app's stored day.
        assertEquals(Integer.toString(yesterday.get(Calendar.DAY_OF_MONTH)), day(icon(Device.widgetView(id), R.id.tab_button_single)));
        assertFalse(Device.listTexts(id, WidgetTab.CALENDAR).get(0).startsWith("Today"));

        // The tick finds that the day has changed, renews the icon and moves the day headers so
        // the list starts with Today.
        send(new Intent(Intent.ACTION_TIME_TICK));

        Device.waitFor(() -> today().equals(day(icon(Device.widgetView(id), R.id.tab_button_single))));
        Device.waitFor(() -> Device.listTexts(id, WidgetTab.CALENDAR).get(0).startsWith("Today, "));
        // The birthday tab follows the day change too.
        assertTrue(Device.listTexts(id, WidgetTab.BIRTHDAY).get(0).contains("today Ada Byron"));
        assertEquals(2, ((ViewGroup) Device.widgetView(id)).getChildCount());
    }

    @Test
    public void eventsChangedThroughTheCalendarProviderReachTheList() throws Exception {
        int id = place(WidgetProvider4x4.class);
        Device.addEvent(work, "Gym", null, at(0, 18), at(0, 19));
        ContentValues title = new ContentValues();
        title.put(CalendarContract.Events.TITLE, "Dental check");
        // Renames the dentist event and deletes the train; the list must show the added, renamed
        // and removed rows.
        Device.app().getContentResolver().update(CalendarContract.Events.CONTENT_URI, title, "title = ?", new String[] {"Dentist"});
        Device.app().getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "title = ?", new String[] {"Train to Lyon"});

        Device.waitFor(() -> {
            List<String> summary = Device.listTexts(id, WidgetTab.SUMMARY);
            return find(summary, "Gym") >= 0 && find(summary, "Dental check") >= 0 && find(summary, "Train to Lyon") < 0;
        });
        assertEquals(-1, find(Device.listTexts(id, WidgetTab.CALENDAR), "Dentist"));
    }

    @Test
    public void changedCalendarColourMarksItsRows() throws Exception {
        int id = place(WidgetProvider4x4.class);
        ContentValues color = new ContentValues();
        color.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xffcc3333);
        // Updates only the Work calendar's colour row.
        Device.app().getContentResolver().update(CalendarContract.Calendars.CONTENT_URI, color, "_id = ?", new String[] {Long.toString(work)});

        // the row is marked with the calendar's new colour
        Device.waitFor(() -> {
            int meeting = find(Device.listTexts(id, WidgetTab.SUMMARY), "Team meeting");
            View row = Device.listRows(id, WidgetTab.SUMMARY).get(meeting).apply(Device.app(), new FrameLayout(Device.app()));
            ImageView marker = (ImageView) row.findViewById(R.id.event_marker_image_view);
            // Compared by identity, so the check holds only when the row's marker is the very
            // bitmap the icon provider returns for this font size and colour.
            return Device.app().getTabIconProvider().getMarkerIcon(settings(id).getFontSize(), 0xffcc3333) == ((BitmapDrawable) marker.getDrawable()).getBitmap();
        });
    }

    // ---- the rules they rest on ----

    @Test
    public void guardStartsAMissedEnableAndKeepsTheReceiversWhileWidgetsRemain() throws Exception {
        AgendaApplication app = Device.app();
        int id = place(WidgetProvider4x2.class);
        // Disabled while a widget is still placed: the receivers stay started.
        provider(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(app.getChangeReceiverController().isStarted());

        // Stopped by hand to stand for a missed enable; the next update broadcast starts them
        // again.
        app.getChangeReceiverController().stop();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        provider(id).onReceive(app, update);
        assertTrue(app.getChangeReceiverController().isStarted());
    }

    @Test
    public void oneContactsEventsOfATypeOnADayMergeAndOtherTypesStaySeparate() throws Exception {
        // A second copy of setUp's birthday and an anniversary on the same day for the same
        // contact.
        Device.addContactEvent("Ada", "Byron", date(0, 32), TYPE_BIRTHDAY);
        Device.addContactEvent("Ada", "Byron", date(0, 8), TYPE_ANNIVERSARY);
        int id = place(WidgetProvider4x4.class);

        List<String> birthdays = Device.listTexts(id, WidgetTab.BIRTHDAY);
        // Three rows: the two birthdays merge into one, the anniversary keeps its own row, and the
        // other contact's birthday remains.
        assertEquals(birthdays.toString(), 3, birthdays.size());
        assertEquals(1, birthdays.stream().filter(row -> row.endsWith("Ada Byron (32)")).count());
        assertEquals(1, birthdays.stream().filter(row -> row.endsWith("Ada Byron (8)")).count());
    }

    @Test
    public void birthdayWrittenWithAnAbbreviatedMonthIsListed() throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -36);
        // A day number, a dot, an abbreviated month name, a dot and a year; 36 years is a multiple
        // of four, so the date exists every year.
        Device.addContactEvent("Grace", "Hopper", new SimpleDateFormat("d. MMM. yyyy", Locale.US).format(birth.getTime()), TYPE_BIRTHDAY);
        int id = place(WidgetProvider4x4.class);
        assertTrue(find(Device.listTexts(id, WidgetTab.BIRTHDAY), "Grace Hopper (36)") >= 0);
    }

    @Test
    public void eventSpanningDaysShowsOnEachDayItCovers() throws Exception {
        // From 22:00 today to 02:00 two days later.
        Device.addEvent(work, "Night shift", null, at(0, 22), at(2, 2));
        int id = place(WidgetProvider4x4.class);

        List<String> rows = Device.listTexts(id, WidgetTab.CALENDAR);
        // Night shift comes after the meeting, as it starts later today.
        assertInOrder(rows, "Team meeting", "Night shift", "Dentist", "Train to Lyon");
        int first = find(rows, "Night shift");
        // today from its start, the next day whole (an all-day row, ahead of the timed ones), the day after until its end
        assertTrue(rows.get(first), rows.get(first).matches(".+\u2013.+ Night shift"));
        // Two rows on is the next day's row, an all-day one; the row in between is that day's
        // header.
        assertEquals("Night shift", rows.get(first + 2));
        // Five rows on, past the dentist and the next header, is its last day, again shown as a
        // time range.
        assertTrue(rows.get(first + 5), rows.get(first + 5).matches(".+\u2013.+ Night shift"));
        // No further rows after the day it ends.
        assertEquals(-1, find(rows.subList(first + 6, rows.size()), "Night shift"));
    }

    @Test
    public void rangeEndsTheConfiguredMonthsAfterToday() throws Exception {
        // Events 20 and 40 days out; the default range reaches the second one.
        Device.addEvent(work, "Review", null, at(20, 10), at(20, 11));
        Device.addEvent(work, "Conference", null, at(40, 10), at(40, 11));
        int id = place(WidgetProvider4x4.class);
        assertTrue(find(Device.listTexts(id, WidgetTab.CALENDAR), "Conference") >= 0);

        // One month ends at most 31 days out: the day-20 event stays, the day-40 event drops.
        settings(id).setEventRange("1m");
        send(intents().createConfigChangedIntent(Device.app(), EnumSet.of(ChangeType.FETCH_PERIOD)));

        Device.waitFor(() -> find(Device.listTexts(id, WidgetTab.CALENDAR), "Conference") < 0);
        assertTrue(find(Device.listTexts(id, WidgetTab.CALENDAR), "Review") >= 0);
    }

    // ---- helpers ----

    /** Places a widget and waits for its lists. */
    private static int place(Class<? extends android.appwidget.AppWidgetProvider> provider) throws Exception {
        int id = Device.placeWidget(provider);
        Device.waitForWidget(id);
        // Waits for a calendar event, so the calendar provider has been read.
        Device.waitFor(() -> find(Device.listTexts(id, WidgetTab.SUMMARY), "Team meeting") >= 0);
        return id;
    }

    /**
     * Local midnight, then the days added, then the hour set, so at(1, 9) is 9:00 tomorrow even
     * when a clock change falls in between.
     */
    private static long at(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    /** A contact event date: the day in some days, some years ago (a multiple of 4: no 29 February slip). */
    private static String date(int days, int years) {
        // Days are added before the years are taken away. With years a multiple of four, a 29
        // February now maps to a 29 February then.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        calendar.add(Calendar.YEAR, -years);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Returns -1 rather than failing, so tests can assert that a row is absent.
     */
    private static int find(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each text's first match must come strictly after the one before; texts A and C in rows [A,
     * B, C] give indexes 0 and 2.
     */
    private static void assertInOrder(List<String> rows, String... texts) {
        int last = -1;
        for (String text : texts) {
            int index = find(rows, text);
            assertTrue(text + " after row " + last + " in " + rows, index > last);
            last = index;
        }
    }

    private static boolean visible(int id, int viewId) {
        return Device.widgetView(id).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** What a tab button's bitmap was drawn from (Robolectric's bitmap description). */
    private static String icon(View widget, int viewId) {
        // Robolectric describes a bitmap by what it was made from, which the tab icon checks match
        // on.
        ImageView view = (ImageView) widget.findViewById(viewId);
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    /** The day number drawn on a calendar tab icon: the digit bitmaps in its description. */
    private static String day(String icon) {
        StringBuilder digits = new StringBuilder();
        // Each "_numberN at" part of the description gives one digit, in order; two digit bitmaps
        // give a two-digit day such as "17".
        Matcher digit = Pattern.compile("_number(\\d) at").matcher(icon);
        while (digit.find()) {
            digits.append(digit.group(1));
        }
        return digits.toString();
    }

    private static String today() {
        return Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    private static android.appwidget.AppWidgetProvider provider(int id) {
        // The provider instance the shadow manager holds for this widget id.
        return shadowOf(AppWidgetManager.getInstance(Device.app())).getAppWidgetProviderFor(id);
    }

    private static MutableWidgetSettings settings(int id) {
        return ViewSettingsHelper.getWidgetSettings(id, Device.app());
    }

    private static IntentFactory intents() {
        // Built from the app's UI factory, like the widget's own intents.
        return Device.app().getUiFactory().createIntentFactory();
    }

    private static void send(Intent intent) throws Exception {
        Device.app().sendBroadcast(intent);
        // The broadcast is sent, then waitFor is called with a true condition before the caller
        // checks the result.
        Device.waitFor(() -> true);
    }
}
