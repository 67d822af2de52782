/*
 * Checks, under Robolectric, what the app reports. Error reports must reach a ServiceStandInServer
 * as JSON. Analytics events and the daily heartbeat are read back from ShadowLog under each
 * engine's tag. Launcher fault detection is driven through home intents in the shadow package
 * manager, and PageCache line buffering is checked on its own. The helpers turn ShadowLog entries
 * into message strings, so every assertion depends on the exact text the logging layer writes.
 * Device supplies the app, widget placement and polling.
 */
package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.util.error.ErrorReporter;
import com.ixredex.cache.PageCache;
import com.ixredex.standin.ServiceStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Error reports, analytics events, the app's log and the launcher config: what the app sends or
 * records, seen at the crash report stand-in server and in the log the stand-ins of the crash log
 * and the analytics services write.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /** The messages logged under a tag (the stand-ins of Crashlytics, Answers, Firebase, App Events log there). */
    private static List<String> logs(String tag) {
        // Keeps only each LogItem's message and drops the level and throwable, so a check that
        // needs the throwable must read ShadowLog directly, as the unknown-product test does.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static boolean logged(String tag, String text) {
        // This is a substring match over every message of the tag so far in the run, so an earlier
        // matching line anywhere makes it true.
        return logs(tag).stream().anyMatch(m -> m.contains(text));
    }

    /** Whether every event engine (Firebase, Answers, Facebook App Events) got the event with these properties. */
    private static boolean recorded(String event, String... properties) {
        // All three tags must each hold a matching line; if any one engine lacks the event, the
        // whole check is false.
        for (String tag : new String[] {"FirebaseAnalytics", "Answers", "AppEventsLogger"}) {
            // A message matches when it starts with "log", contains the event name with a space on
            // each side (so "widget_added" does not match inside a longer name), and contains
            // every property text. With no properties, allMatch is true and only the name counts.
            if (logs(tag).stream().noneMatch(m -> m.startsWith("log") && m.contains(" " + event + " ")
                    && Arrays.stream(properties).allMatch(m::contains))) {
                return false;
            }
        }
        return true;
    }

    private static void click(int widgetId, int viewId) {
        Device.widgetView(widgetId).findViewById(viewId).performClick();
        // The click only queues work on the main looper; idling the looper runs it, so the events
        // are recorded and the widget redrawn before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a home app; with the default category it can be the one the home intent resolves to. */
    private void installHome(String packageName, boolean canBeDefault) {
        // The activity exists only in the shadow package manager. addActivityIfNotPresent leaves
        // an already registered component alone, so installing the same package twice adds no
        // second activity.
        ComponentName home = new ComponentName(packageName, packageName + ".Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        // Without CATEGORY_DEFAULT the activity still answers the home intent but cannot be the
        // default resolve, which the launcher test uses to get a home app that is installed but
        // not default.
        if (canBeDefault) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    // ---- the jobs ----

    @Test
    public void reportedErrorReachesTheServerAsJsonAndAFailedPostIsOnlyLogged() throws Exception {
        // The server answers every request with "{}". The report is sent off the test thread, so
        // the test polls until the first crash report arrives.
        ServiceStandInServer server = ServiceStandInServer.start("{}");
        try {
            ErrorReporter.report(new IllegalStateException("no calendar"));
            Device.waitFor(() -> !server.getCrashReports().isEmpty());
        } finally {
            // The server is stopped in finally, so the second report below finds nothing listening
            // and its post must fail.
            server.stop();
        }
        JSONObject report = new JSONObject(server.getCrashReports().get(0));
        // Exactly three keys, class, message and stack_trace, are allowed; any extra field fails
        // this check.
        assertEquals(3, report.length());
        assertEquals("java.lang.IllegalStateException", report.getString("class"));
        assertEquals("no calendar", report.getString("message"));
        // The trace must hold this test method's frame, which shows the thrown exception's own
        // stack was serialized.
        assertTrue(report.getString("stack_trace"), report.getString("stack_trace").contains("at com.ixredex.ReportingTest.reported"));
        // The error went to the crash log and to the buffered log, with its stack trace.
        assertTrue(logged("Crashlytics", "E: com.ixredex.base.util.error.ErrorReporter.report() (with Throwable)"));
        // The buffered log keeps the entry and the exception text on separate lines, so they are
        // joined with newlines before the two-line text is matched.
        String lines = String.join("\n", Logs.getBufferedLines());
        assertTrue(lines, lines.contains("E: com.ixredex.base.util.error.ErrorReporter report()\njava.lang.IllegalStateException: no calendar"));

        // The post fails with no server; the failure shows only as a warning under the crash log
        // tag, and the server still holds its single earlier report.
        ErrorReporter.report(new IllegalStateException("server gone"));
        Device.waitFor(() -> logged("Crashlytics", "W: com.ixredex.base.report.CrashReporter.report() failed"));
        assertEquals(1, server.getCrashReports().size());
    }

    @Test
    public void placingResizingClickingAndRemovingAWidgetRecordTheirEvents() throws Exception {
        // The launch event exists before any widget action, so it was recorded while the
        // application started.
        assertTrue(recorded("app_launch", "first=true"));
        int id = Device.placeWidget(WidgetProvider4x4.class);
        Device.waitForWidget(id);
        assertTrue(recorded("widget_added", "first=true"));
        AppWidgetManager manager = AppWidgetManager.getInstance(Device.app());

        // Only a minimum height of 300 is set. The options broadcast is handed straight to the
        // widget's provider through onReceive instead of being broadcast.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        Intent resize = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(Device.app(), resize);
        assertTrue(recorded("widget_resized"));

        // The widget starts on SUMMARY, so clicking the birthday tab records a move from SUMMARY
        // to BIRTHDAY.
        click(id, R.id.tab_button_birthday);
        assertTrue(recorded("tab_click", "active_tab=BIRTHDAY", "previous_tab=SUMMARY"));

        Intent delete = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(Device.app(), delete);
        assertTrue(recorded("widget_removed"));
    }

    /** A launcher named faulty by the remote config gets at most its safe count of partial updates after a full one. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void faultyDefaultLauncherGetsAFullUpdateAfterTheSafePartialCount() throws Exception {
        // LazyApplication defers creating the app until startAppWithRemoteConfig, so the faulty
        // list naming com.example.home and a safe count of 4 are in place when the app starts; the
        // server is then stopped.
        ServiceStandInServer server = Device.startAppWithRemoteConfig("{\"faulty_launchers\": \"com.example.home\", \"safe_partial_update_count\": 4}");
        server.stop();
        // This home app can be default, so it is the launcher matched against the faulty list.
        installHome("com.example.home", true);
        int id = Device.placeWidget(WidgetProvider4x4.class);
        Device.waitForWidget(id);
        // Four rounds of two clicks give eight partial updates. The log must show that at a
        // partial count of 4 the update was full, and never a partial update at that count.
        for (int i = 0; i < 4; i++) {
            click(id, R.id.tab_button_birthday);
            click(id, R.id.tab_button_summary);
        }
        assertTrue(logged("Crashlytics", "doUpdate() full: true, partial updates: 4"));
        assertFalse(logged("Crashlytics", "doUpdate() full: false, partial updates: 4"));
    }

    // ---- the rules ----

    @Test
    public void theHeartbeatGoesOutOnTheFirstPropertyOfANewDayOnly() {
        // No heartbeat has gone out yet. The last report is then backdated by one day, so the next
        // property is the first of a new day.
        assertFalse(logged("Answers", "daily_heartbeat"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // commit writes synchronously, so the backdated timestamp is stored before
        // recordProductStatus reads it.
        new PreferencesProvider().getFabricAnswersPreferences(Device.app()).edit()
                .putLong("last_daily_report_timestamp", yesterday.getTimeInMillis()).commit();

        // Two properties in a row: only the first one triggers the heartbeat, which must carry the
        // weather property but not the birthday one.
        Device.app().getAnalytics().recordProductStatus("WEATHER", true);
        Device.app().getAnalytics().recordProductStatus("BIRTHDAY", true);
        List<String> heartbeats = logs("Answers");
        // Keeps only the heartbeat messages in the list returned by logs; exactly one must remain.
        heartbeats.removeIf(m -> !m.contains("daily_heartbeat"));
        assertEquals(1, heartbeats.size());
        String heartbeat = heartbeats.get(0);
        assertTrue(heartbeat, heartbeat.contains("product_weather=true") && heartbeat.contains("os_version=35")
                && heartbeat.contains("language=en") && !heartbeat.contains("product_birthday"));
    }

    @Test
    public void productStatusOfAnUnknownProductIsOnlyLogged() {
        // Upper-case TOP_BAR is taken and set as the lower-case property product_top_bar. The
        // lower-case name is rejected: no property is set, and an error is logged instead.
        Device.app().getAnalytics().recordProductStatus("TOP_BAR", false);
        Device.app().getAnalytics().recordProductStatus("top_bar", true);
        assertTrue(logged("FirebaseAnalytics", "setUserProperty product_top_bar = false"));
        assertFalse(logged("FirebaseAnalytics", "setUserProperty product_top_bar = true"));
        assertTrue(logged("Crashlytics", "E: com.ixredex.base.analytics.Analytics.onProductStatusChange() (with Throwable)"));
        // Reads the raw LogItem because the check is on the attached throwable's message, which
        // logs() drops.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(l -> l.throwable != null && "unexpected product: top_bar".equals(l.throwable.getMessage())));
    }

    /** The default home app alone decides; with none, any installed faulty home app does. */
    @Test
    public void launcherIsFaultyByTheDefaultHomeAppOrAnyWhenNoneIsDefault() {
        // With no home app installed, no launcher counts as faulty.
        assertFalse(WidgetHelper.isLauncherFaulty(Device.app()));
        // This home app cannot be default, so there is no default home app, and any installed home
        // app on the faulty list makes the launcher faulty.
        installHome("com.google.android.apps.nexuslauncher", false);
        assertTrue(WidgetHelper.isLauncherFaulty(Device.app()));
        // com.example.home becomes the default and is not on the faulty list, so the default alone
        // decides even while the faulty app stays installed.
        installHome("com.example.home", true);
        assertFalse(WidgetHelper.isLauncherFaulty(Device.app()));
        // Two that can be default and none chosen: the system's chooser resolves, so none is default.
        installHome("com.example.other", true);
        shadowOf(Device.app().getPackageManager()).setShouldShowActivityChooser(true);
        assertTrue(WidgetHelper.isLauncherFaulty(Device.app()));
    }

    /** The log buffer keeps the newest 4096 lines, oldest first, and a drain empties it. */
    @Test
    public void logBufferKeepsTheNewestLinesInOrder() {
        PageCache buffer = new PageCache();
        for (int i = 0; i < 4100; i++) {
            buffer.add("line " + i);
        }
        String[] lines = buffer.drain();
        assertEquals(4096, lines.length);
        assertEquals("line 4", lines[0]);
        assertEquals("line 4099", lines[4095]);
        // A drain right after a drain returns an empty array. Lines added later make a new ordered
        // run in the emptied buffer.
        assertEquals(0, buffer.drain().length);
        buffer.add("a");
        buffer.add("b");
        assertArrayEquals(new String[] {"a", "b"}, buffer.drain());
    }
}
