/*
 * Drives the app under Robolectric the way a device would. It registers a provider instance for
 * each authority, inserts calendars, events and contact events through the app's ContentResolver,
 * places widgets through the shadow AppWidgetManager, and reads their views and list rows back as
 * plain text. Waiting works by polling: waitFor runs the main looper, checks a condition and
 * sleeps, so work that other threads post to the main looper is applied in time. Tests call
 * installProviders before inserting rows or placing widgets.
 */
package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.standin.DeviceProviderStandIn;
import com.ixredex.standin.ServiceStandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests and the start command: the calendar and contacts providers
 * (the stand-in), a home screen that places widgets and binds their lists, and waiting for the
 * app's background work.
 */
public final class Device {

    private Device() {
    }

    /**
     * The cast throws ClassCastException if the configured application is not an
     * AgendaApplication.
     */
    public static AgendaApplication app() {
        return (AgendaApplication) RuntimeEnvironment.getApplication();
    }

    public static void installProviders() {
        // Each call creates a separate provider instance and registers it for that one authority.
        for (String authority : DeviceProviderStandIn.AUTHORITIES) {
            Robolectric.setupContentProvider(DeviceProviderStandIn.class, authority);
        }
    }

    private static long insert(Uri uri, ContentValues values) {
        // The row id is the last path segment of the returned URI, so .../events/12 gives 12. A
        // null URI throws NullPointerException and a non-numeric segment throws
        // NumberFormatException.
        return Long.parseLong(app().getContentResolver().insert(uri, values).getLastPathSegment());
    }

    public static long addCalendar(String account, String name, int color) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example");
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, color);
        return insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    /**
     * begin and end go straight into DTSTART and DTEND, so they are epoch milliseconds.
     */
    public static long addEvent(long calendarId, String title, String location, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        return insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /** A phone contact (no account) with one event row; date as the contacts app stores it. */
    public static long addContactEvent(String given, String family, String date, int type) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, given + " " + family);
        // The raw contact is inserted first because both data rows below refer to its id.
        long rawId = insert(ContactsContract.RawContacts.CONTENT_URI, contact);
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, given + " " + family);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, family);
        insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues event = new ContentValues();
        event.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        event.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        event.put(ContactsContract.CommonDataKinds.Event.START_DATE, date);
        event.put(ContactsContract.CommonDataKinds.Event.TYPE, type);
        insert(ContactsContract.Data.CONTENT_URI, event);
        return rawId;
    }

    /**
     * Starts the stand-in server with this remote config, then the app, which fetches its config
     * as it starts (the test runs with @LazyApplication, so that the app is not made before), and
     * waits until the fetched values are in use.
     */
    public static ServiceStandInServer startAppWithRemoteConfig(String remoteConfig) throws Exception {
        // remoteConfig is pasted in as the value of remote_config, so it must already be a JSON
        // object: {"a": true} becomes {"remote_config": {"a": true}}.
        ServiceStandInServer server = ServiceStandInServer.start("{\"remote_config\": " + remoteConfig + "}");
        // Set before app() so that the app already finds the server's URL when it starts.
        System.setProperty("com.ixredex.remoteconfig.url", server.getBaseUrl());
        try {
            app();
            // Readiness is read from the log, so it depends on the app logging this exact phrase.
            waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("remote config fetched: true")));
        } catch (Exception | AssertionError e) {
            // The caller never receives the server on failure, so it is stopped here before the
            // error is rethrown.
            server.stop();
            throw e;
        }
        return server;
    }

    /** Places a widget on the home screen: the provider gets onEnabled and onUpdate. */
    public static int placeWidget(Class<? extends AppWidgetProvider> provider) {
        // Every widget gets the horizontal root layout, whatever its provider.
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, R.layout.widget_root_horizontal);
    }

    /** Waits until the app has drawn the widget with its lists. */
    public static View waitForWidget(final int widgetId) throws Exception {
        // The view can exist before the app's first update has been applied, so the wait looks for
        // list_container, not for the view itself.
        waitFor(() -> widgetView(widgetId).findViewById(R.id.list_container) != null);
        return widgetView(widgetId);
    }

    public static View widgetView(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
    }

    /** Runs the main looper and waits for the app's background threads until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s from now. The condition is checked before the deadline is tested,
        // so a condition that already holds never times out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs work other threads posted to the main looper, such as widget
            // updates from HomeScreenShadow, so each check sees it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits until no other thread runs the app's code, such as a fetch begun by an earlier test:
     * Robolectric keeps some state, the posted notifications among it, in static fields.
     */
    public static void waitForBackgroundWork() throws Exception {
        waitFor(() -> {
            // A frame from com.ixredex.base on any thread other than the caller's counts as app
            // work still running, and the poll goes on.
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey() != Thread.currentThread()) {
                    for (StackTraceElement frame : thread.getValue()) {
                        if (frame.getClassName().startsWith("com.ixredex.base")) {
                            return false;
                        }
                    }
                }
            }
            return true;
        });
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        collect(view, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        // INVISIBLE and GONE both stop here, and the whole subtree below is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add nothing, so the list holds only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    /** The rows of a widget's list for one tab, as the home screen gets them from the app's list service. */
    public static List<RemoteViews> listRows(int widgetId, WidgetTab tab) {
        // The service reads the widget id and the tab name, which is given as
        // WidgetTab.toString().
        Intent intent = new Intent(app(), EventListRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("com.ixredex.TAB_NAME", tab.toString());
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(EventListRemoteViewService.class).onGetViewFactory(intent);
        // onCreate is called once before the rows are read. onDataSetChanged and onDestroy are
        // never called here.
        factory.onCreate();
        List<RemoteViews> rows = new ArrayList<RemoteViews>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(factory.getViewAt(i));
        }
        return rows;
    }

    /** The texts of a widget's list rows for one tab, one string per row. */
    public static List<String> listTexts(int widgetId, WidgetTab tab) {
        List<String> result = new ArrayList<String>();
        for (RemoteViews row : listRows(widgetId, tab)) {
            // Each row is inflated into a throwaway FrameLayout parent, and its visible texts are
            // joined, so texts ["A", "B"] give "A | B".
            result.add(String.join(" | ", texts(row.apply(app(), new FrameLayout(app())))));
        }
        return result;
    }
}
