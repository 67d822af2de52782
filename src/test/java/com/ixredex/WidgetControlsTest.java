package com.ixredex;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.ContactDialogActivity;
import com.ixredex.base.ErrorReportActivity;
import com.ixredex.base.TabSwitchActivity;
import com.ixredex.base.WelcomeActivity;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.EventIntentFactory;
import com.ixredex.base.view.widget.IntentFactory;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the widget's buttons and list rows open, driven from the widget's own pending intents: the
 * home screen's clicks on the applied widget view, and on list rows (the row's fill-in intent merged
 * into the list's template).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetControlsTest {

    /**
     * One hour in milliseconds: the length of the dentist event, and the gap the add button's
     * begin and end must have.
     */
    private static final long HOUR = 3600000L;

    /**
     * Read when the test instance is built; every test takes started activities, strings, settings
     * and the package manager from it.
     */
    private final AgendaApplication app = Device.app();
    /**
     * Tomorrow at 10:00 local time, with seconds and milliseconds left as they were at setUp; the
     * event starts at exactly these millis, so the calendar-row test can compare beginTime for
     * equality.
     */
    private Calendar tomorrow;
    /**
     * Provider id of the dentist event, from which the expected content URI of the calendar app's
     * view intent is built.
     */
    private long dentistId;

    @Before
    public void setUp() {
        // Must come first: the calendar and contact rows added below are written into these
        // providers.
        Device.installProviders();
        tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        long calendar = Device.addCalendar("me@example.com", "Work", 0xff3366cc);
        dentistId = Device.addEvent(calendar, "Dentist", "Main Street 5", tomorrow.getTimeInMillis(), tomorrow.getTimeInMillis() + HOUR);
        // Cloned so that shifting the birth date cannot move tomorrow, which the event and later
        // tests still use.
        Calendar birth = (Calendar) tomorrow.clone();
        birth.add(Calendar.DAY_OF_YEAR, 1);
        // The day after tomorrow, thirty years back, so the contact row's text reads "30 years".
        // The US locale keeps the yyyy-MM-dd digits ASCII whatever the default locale is.
        birth.add(Calendar.YEAR, -30);
        Device.addContactEvent("Ada", "Byron", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth.getTime()),
                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
    }

    /** Places a widget and waits until its summary list shows the events. */
    private static int placeWidget(Class<? extends android.appwidget.AppWidgetProvider> provider) throws Exception {
        int widgetId = Device.placeWidget(provider);
        Device.waitForWidget(widgetId);
        // Waits for the contact row rather than the event, because the birthday is on a later day
        // than the event and comes after it in the summary list.
        Device.waitFor(() -> String.valueOf(Device.listTexts(widgetId, WidgetTab.SUMMARY)).contains("Ada Byron"));
        return widgetId;
    }

    /**
     * Returns the index of the first summary row containing the text. It fails with the whole row
     * list instead of returning -1, so a missing row is reported by name rather than as a bad
     * position.
     */
    private static int rowOf(int widgetId, String text) {
        List<String> rows = Device.listTexts(widgetId, WidgetTab.SUMMARY);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** The home screen's part of a row click: its adapter shows the summary rows in the widget's list, and the row is clicked. */
    private static void clickRow(int widgetId, int position) {
        // A snapshot of the rows as they are now; a later click reads a fresh one, so a collapse
        // in between is picked up.
        final List<RemoteViews> rows = Device.listRows(widgetId, WidgetTab.SUMMARY);
        ListView list = (ListView) Device.widgetView(widgetId).findViewById(R.id.widget_list_summary_view);
        // The widget's ListView has no adapter of its own here. This one plays the home screen's
        // part and inflates each RemoteViews row into the list.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int position) { return rows.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                // The collection-child flag makes the applied row hand its fill-in intent to the
                // list's pending intent template, which is the route a real home screen uses for
                // row clicks.
                rows.get(position).addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return rows.get(position).apply(parent.getContext(), parent);
            }
        });
        // Measured and laid out at a fixed size so the rows become child views; getChildAt only
        // returns rows that were laid out. The 4000 px height must hold every row up to the
        // clicked position, or the child is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // The position doubles as the item id, as getItemId returns.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a row's fill-in intent through the list's template, as the home screen does. */
    private static void sendRowIntent(int widgetId, Intent fillIn) throws Exception {
        ((PendingIntent) Device.widgetView(widgetId).findViewById(R.id.widget_list_summary_view).getTag()).send(Device.app(), 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view inside the applied widget view, which fires the pending intent set on that
     * button.
     */
    private static void click(int widgetId, int viewId) {
        Device.widgetView(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's analytics logged the event (the analytics stand-in writes it to the log). */
    private static boolean recorded(String event) {
        // Matches on a substring, so "list_item_click" alone also finds an event logged with any
        // bundle.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(event));
    }

    private static boolean visible(View root, int viewId) {
        return root.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void headerClickCollapsesAndExpandsItsDay() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        // The day header sits directly above the first event of its day, hence one row before the
        // dentist.
        int header = rowOf(widgetId, "Dentist") - 1;
        String headerText = Device.listTexts(widgetId, WidgetTab.SUMMARY).get(header);

        // The first click collapses the day. Its header stays at the same index, its event rows
        // go, and the next day's birthday remains.
        clickRow(widgetId, header);
        List<String> rows = Device.listTexts(widgetId, WidgetTab.SUMMARY);
        assertEquals(headerText, rows.get(header));
        assertFalse(rows.toString(), rows.toString().contains("Dentist"));
        assertTrue(rows.toString(), rows.toString().contains("Ada Byron"));
        // The click is logged as a header click.
        assertTrue(recorded("list_item_click Bundle[{header=true}]"));

        // A second click expands the day again, and the event is back directly under its header.
        clickRow(widgetId, header);
        assertEquals(header + 1, rowOf(widgetId, "Dentist"));
    }

    /** A header with no rows sends the do-not-collapse command: nothing is saved, recorded or redrawn. */
    @Test
    public void headerWithoutRowsDoesNothing() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        // A header for tomorrow marked as not expandable; its intent is sent straight through the
        // template, because the list would not show such a header.
        HeaderElement header = new HeaderElement(new MidnightDate(CalendarDate.fromCalendar(tomorrow)), WidgetTab.SUMMARY);
        header.setExpandable(false);
        List<String> before = Device.listTexts(widgetId, WidgetTab.SUMMARY);

        sendRowIntent(widgetId, new EventIntentFactory().createHeaderIntent(header, app));
        assertEquals(before, Device.listTexts(widgetId, WidgetTab.SUMMARY));
        // The header's day stays enabled in the summary tab settings, so the collapsed state was
        // not stored.
        assertTrue(ViewSettingsHelper.getWidgetSettings(widgetId, app).getTabSettings(WidgetTab.SUMMARY).isEnabled(header.getId()));
        assertFalse(recorded("list_item_click"));
        // No activity was started either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void calendarRowOpensTheEventInTheCalendarApp() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        clickRow(widgetId, rowOf(widgetId, "Dentist"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The calendar app is opened on the event's own content URI, with the begin and end times
        // as extras.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dentistId), started.getData());
        assertEquals(tomorrow.getTimeInMillis(), started.getLongExtra("beginTime", 0));
        assertEquals(tomorrow.getTimeInMillis() + HOUR, started.getLongExtra("endTime", 0));
    }

    @Test
    public void calendarRowWithoutCalendarAppShowsTheFailureToast() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        // With activity checking on, the shadow starts only activities that resolve. No calendar
        // app resolves the view intent, so the app shows its failure toast instead.
        shadowOf(app).checkActivities(true);
        clickRow(widgetId, rowOf(widgetId, "Dentist"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.launching_calendar_activity_failure), ShadowToast.getTextOfLatestToast());
    }

    /** A Facebook row opens the event in the Facebook app when it is installed, else its web page. */
    @Test
    public void facebookRowOpensTheEventInTheAppOrOnTheWeb() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        CalendarDate day = CalendarDate.fromCalendar(tomorrow);
        // The row intent is built directly for an event with id e1, since the device has no source
        // of such events to list.
        Intent row = new EventIntentFactory().createFacebookCalendarEventIntent(new FacebookCalendarEvent("facebook", day, day, "Concert", null, false, "e1"), app);

        // No app package is installed yet, so the event's web page is opened.
        sendRowIntent(widgetId, row);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.facebook.com/events/e1", started.getDataString());

        // Installing the app's package makes the same row intent open the app's event URI instead.
        // getNextStartedActivity already consumed the first start, so this read sees only the
        // second.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        sendRowIntent(widgetId, row);
        assertEquals("fb://event/e1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactRowOpensTheContactDialog() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        clickRow(widgetId, rowOf(widgetId, "Ada Byron"));

        // The contact row starts the app's own dialog, with the name as title and a description
        // that holds the age.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Ada Byron", started.getStringExtra("com.ixredex.TITLE"));
        String date = started.getStringExtra("com.ixredex.DESCRIPTION");
        assertTrue(date, date.contains("30 years"));
        // No notification key is set, because the dialog was opened from a row and not from a
        // notification.
        assertNull(started.getStringExtra("com.ixredex.NOTIFICATION_KEY"));

        // Building the dialog from the started intent shows that the extras reach its name, date
        // and photo views.
        ContactDialogActivity dialog = Robolectric.buildActivity(ContactDialogActivity.class, started).setup().get();
        assertEquals("Ada Byron", ((TextView) dialog.findViewById(R.id.activity_contact_dialog_name)).getText().toString());
        assertEquals(date, ((TextView) dialog.findViewById(R.id.activity_contact_dialog_date)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.activity_contact_dialog_photo)).getDrawable()).getBitmap());
    }

    @Test
    public void tabButtonsSwitchTheTab() throws Exception {
        // A 4x4 widget is tall enough for the tab strip, so the single tab button is hidden and
        // the summary list shows.
        int widgetId = placeWidget(WidgetProvider4x4.class);
        View widget = Device.widgetView(widgetId);
        assertFalse(visible(widget, R.id.tab_button_single));
        assertTrue(visible(widget, R.id.widget_list_summary_view));

        click(widgetId, R.id.tab_button_birthday);
        // Read again after the click so that the asserts see the redrawn view.
        widget = Device.widgetView(widgetId);
        assertTrue(visible(widget, R.id.widget_list_birthday_view));
        assertFalse(visible(widget, R.id.widget_list_summary_view));
        // The switch is also stored as the widget's active tab.
        assertEquals(WidgetTab.BIRTHDAY, ViewSettingsHelper.getWidgetSettings(widgetId, app).getActiveTab());
    }

    /** A 4x2 widget is too low for its tab buttons: the single button opens the tab switch screen instead. */
    @Test
    public void narrowWidgetsSingleTabButtonOpensTabSwitch() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        View widget = Device.widgetView(widgetId);
        // The tab strip is hidden and the single button shows in its place.
        assertTrue(visible(widget, R.id.tab_button_single));
        assertFalse(visible(widget, R.id.tab_button_summary));

        click(widgetId, R.id.tab_button_single);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabSwitchActivity.class.getName(), started.getComponent().getClassName());
        // The started screen is given the widget id, so its choice changes this widget only.
        assertEquals(widgetId, started.getIntExtra("EXTRA_WIDGET_ID", -1));

        TabSwitchActivity tabs = Robolectric.buildActivity(TabSwitchActivity.class, started).setup().get();
        assertTrue(visible(tabs.getWindow().getDecorView(), R.id.activity_tab_switch_birthday));
        // Choosing a tab closes the screen and shows that tab's list on the widget.
        tabs.findViewById(R.id.activity_tab_switch_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.isFinishing());
        assertTrue(visible(Device.widgetView(widgetId), R.id.widget_list_birthday_view));
        assertFalse(visible(Device.widgetView(widgetId), R.id.widget_list_summary_view));
    }

    @Test
    public void addButtonOpensTheCalendarInsertAtTheNextFullHour() throws Exception {
        // Taken before the widget is placed, as the lower bound for the begin time.
        long before = System.currentTimeMillis();
        int widgetId = placeWidget(WidgetProvider4x2.class);
        click(widgetId, R.id.controls_add_button);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, started.getData());
        long begin = started.getLongExtra("beginTime", 0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(begin);
        // Each field is non-negative, so the sum is zero only when the begin time falls exactly on
        // an hour.
        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) + at.get(Calendar.MILLISECOND));
        // The next full hour lies between the start of the test and an hour after the click; a
        // click at 14:20 gives 15:00.
        assertTrue(begin >= before && begin <= System.currentTimeMillis() + HOUR);
        // Insert events last one hour.
        assertEquals(begin + HOUR, started.getLongExtra("endTime", 0));
    }

    @Test
    public void settingsButtonOpensTheConfigurationOfThisWidget() throws Exception {
        int widgetId = placeWidget(WidgetProvider4x2.class);
        click(widgetId, R.id.controls_settings_button);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), started.getComponent().getClassName());
        // The widget id extra reaches the configuration screen, which reports the same id once it
        // is built from the intent.
        assertEquals(widgetId, started.getIntExtra("com.ixredex.EXTRA_WIDGET_ID", -1));
        assertEquals(widgetId, Robolectric.buildActivity(ConfigurationActivity.class, started).setup().get().getWidgetId());
    }

    @Test
    public void welcomeImageGoesToTheHomeScreen() {
        // Built on its own, with no widget; clicking the big image starts the home screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.activity_welcome_big_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void errorReportSendsTheLoggedLines() throws Exception {
        // Stopped in the finally block, so a failed assert does not leave the server running into
        // later tests.
        ServiceStandInServer server = ServiceStandInServer.start("{}");
        try {
            ErrorReportActivity report = Robolectric.buildActivity(ErrorReportActivity.class, IntentFactory.createErrorReportIntent(app)).setup().get();
            // The send click finishes the screen at once, but the report reaches the server later,
            // hence the wait.
            report.findViewById(R.id.activity_error_report_send).performClick();
            assertTrue(report.isFinishing());
            Device.waitFor(() -> !server.getCrashReports().isEmpty());
            // The report carries the app's logged lines, the send click's own line among them.
            assertTrue(server.getCrashReports().get(0), server.getCrashReports().get(0).contains("ErrorReportActivity onSendClick()"));
        } finally {
            server.stop();
        }
    }
}
