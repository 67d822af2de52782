/*
 * Robolectric tests that drive the widget configuration activity through its screens and then
 * check what the widget does once the activity stops. openSettings must run first in each screen
 * test: it places a 4x4 widget, waits for the widget's summary model to exist, and opens the
 * activity from the widget's settings button, which sets the shared screen and widgetId fields.
 * click, clickText, choose and back act on that activity and run the main looper after each step,
 * and leave() stops it and returns the change list from the config-changed broadcast. The last two
 * tests call the settings helpers directly, with fixed widget ids and no activity.
 */
package com.ixredex;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.view.fragment.CalendarListFragment;
import com.ixredex.base.view.fragment.ConfigurationCategoriesFragment;
import com.ixredex.base.view.fragment.ConfigurationTabsFragment;
import com.ixredex.base.view.preferences.DisplayPreferences;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.SettingsSnapshot;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.ViewSettingsSnapshot;
import com.ixredex.base.view.settings.VisibilityState;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.view.ChooserView;
import com.ixredex.common.location.Location;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.ixredex.base.view.settings.ChangeType.ANDROID_CONNECTOR;
import static com.ixredex.base.view.settings.ChangeType.FACEBOOK_CONNECTOR;
import static com.ixredex.base.view.settings.ChangeType.FETCH_PERIOD;
import static com.ixredex.base.view.settings.ChangeType.VIEW_APPEARANCE;
import static com.ixredex.base.view.settings.ChangeType.VIEW_VISIBILITY;
import static com.ixredex.base.view.settings.ChangeType.WEATHER_CONNECTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The configuration screen of one widget, opened from the widget's settings button: each screen
 * group shows the stored values, saves the user's choices, and the widget takes the changes when
 * the screen is left. Then the rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * One hour in milliseconds, 60 * 60 * 1000 = 3600000, used to place events in the future and
     * to give them a length.
     */
    private static final long HOUR = 3600000L;

    /**
     * Shared application object; every shadow lookup, settings read and fetched-data lookup in the
     * tests goes through it.
     */
    private final AgendaApplication app = Device.app();
    /**
     * Controller of the activity under test, set only by openSettings; tests that never call
     * openSettings must not touch it.
     */
    private ActivityController<ConfigurationActivity> screen;
    /**
     * Id of the widget placed by openSettings; settings(), summary() and leave() all read this
     * widget.
     */
    private int widgetId;

    @Before
    public void setUp() {
        // The providers must be installed before any calendar or event is added, since both
        // helpers write into them.
        Device.installProviders();
        // Every test starts with one account calendar named Work, which holds one event.
        long work = Device.addCalendar("me@example.com", "Work", 0xff3366cc);
        // The event starts one hour from now and lasts one hour, so it is still upcoming when a
        // widget fetches and shows up in its summary tab.
        long start = System.currentTimeMillis() + HOUR;
        Device.addEvent(work, "Team meeting", "Room 1", start, start + HOUR);
    }

    @After
    public void tearDown() {
        // own() records purchases in BillingService, so they are cleared here to keep one test's
        // owned features out of the next.
        BillingService.reset();
    }

    @Test
    public void appearanceScreensSaveAndTheWidgetRedraws() throws Exception {
        // In the opening checks the top bar is not owned, which is why its row offers to unlock
        // instead of showing a state.
        openSettings();
        click(R.id.fragment_configuration_categories_rate_button);
        // The rate button starts an activity, and only its data string is compared.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixredex", shadowOf(app).getNextStartedActivity().getDataString());

        click(R.id.fragment_configuration_categories_appearance);
        assertEquals("Buy to unlock", secondary(R.id.fragment_configuration_appearance_top_bar));
        click(R.id.fragment_configuration_appearance_top_bar);
        // Clicking a locked row opens the purchase flow and does not open its settings screen; the
        // feature is passed as the string extra EXTRA_FEATURE.
        assertEquals("TOP_BAR", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_FEATURE"));

        click(R.id.fragment_configuration_appearance_font_size);
        // Checks that the stored font size is small, then picks large; the test reads large back
        // from the stored settings after leave().
        choose("small", "large");
        click(R.id.fragment_configuration_appearance_event_location);
        choose(true, false);
        click(R.id.fragment_configuration_appearance_passed_today_event);
        choose(VisibilityState.VISIBLE, VisibilityState.HIDDEN);
        // A choice saved on a chooser screen shows up at once as the row's secondary text after
        // going back, before the activity is left.
        assertEquals("Hidden", secondary(R.id.fragment_configuration_appearance_event_location));
        assertEquals("Hidden", secondary(R.id.fragment_configuration_appearance_passed_today_event));
        click(R.id.fragment_configuration_appearance_tabs_visibility);
        // The tabs screen lists one check box per tab; the calendar tab starts out checked.
        CheckBox calendarTab = (CheckBox) screen.get().findViewById(R.id.fragment_configuration_tabs_calendar);
        assertTrue(calendarTab.isChecked());
        calendarTab.setChecked(false);

        // Hiding a tab must be reported as a visibility change, which makes the widget redraw its
        // tab buttons.
        assertTrue(leave().contains(VIEW_VISIBILITY.name()));
        assertEquals("large", settings().getFontSize());
        // The new settings reach the widget asynchronously, so the test polls the widget's views
        // until the calendar tab button is gone.
        Device.waitFor(() -> Device.widgetView(widgetId).findViewById(R.id.tab_button_calendar).getVisibility() == View.GONE);
    }

    @Test
    public void dataSourcesHideACalendarOfAnAccount() throws Exception {
        // A second calendar on the same account, so the data sources screen has to group two
        // calendars under one account row.
        long home = Device.addCalendar("me@example.com", "Home", 0xff33cc66);
        long start = System.currentTimeMillis() + 2 * HOUR;
        Device.addEvent(home, "Piano lesson", null, start, start + HOUR);
        openSettings();
        // The waits confirm the widget fetched the Work calendar before its settings are opened;
        // later the absence of this event shows that the calendar filter took effect.
        Device.waitFor(() -> count(summary(), "Team meeting") == 1);

        click(R.id.fragment_configuration_categories_data_sources);
        List<String> rows = Device.texts(current().getView());
        // The account must appear once however many calendars it has; the row texts are included
        // in the message so a failure shows what the screen holds.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "me@example.com"));
        // At least one data source on this screen is still locked, because no feature was bought
        // in this test.
        assertTrue(rows.toString(), rows.contains("Buy to unlock"));
        // The account row is found by its visible text, since the calendars come from data and
        // have no fixed view id.
        clickText("me@example.com");
        assertTrue(current() instanceof CalendarListFragment);
        CheckBox workBox = find(CheckBox.class, "Work");
        assertTrue(workBox.isChecked() && find(CheckBox.class, "Home").isChecked());
        workBox.setChecked(false);

        // Hiding a calendar is reported as an Android connector change, which triggers a new
        // fetch.
        assertTrue(leave().contains(ANDROID_CONNECTOR.name()));
        // After the refetch only the Home calendar's event is left; waiting for both conditions
        // together avoids passing on a summary that is only partly updated.
        Device.waitFor(() -> count(summary(), "Team meeting") == 0 && count(summary(), "Piano lesson") == 1);
    }

    @Test
    public void smartBirthdaysChangeInAdvanceAndAlert() throws Exception {
        // Owning the birthday feature unlocks the birthday settings used below.
        own("birthday");
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, 2);
        // The birthday falls two days from now, thirty years back; the yyyy-MM-dd pattern with
        // Locale.US gives the contact event date in a fixed numeric form.
        birthday.add(Calendar.YEAR, -30);
        Device.addContactEvent("Ada", "Byron", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()),
                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        openSettings();
        // Shown on its day and, in advance, today.
        Device.waitFor(() -> count(summary(), "Ada Byron") == 2);

        click(R.id.fragment_configuration_categories_all_in_one);
        // The advance period defaults to one week, so a birthday two days away also falls inside
        // it.
        assertEquals("1 week", secondary(R.id.fragment_configuration_all_in_one_birthday_in_advance));
        click(R.id.fragment_configuration_all_in_one_birthday_in_advance);
        // The stored badge for one week is 7d; choosing off removes the extra row shown in advance
        // today.
        choose("7d", "off");
        assertEquals("Off", secondary(R.id.fragment_configuration_all_in_one_birthday_in_advance));
        // back() returns from the settings group to the category list, because the smart birthdays
        // screen sits under a different category.
        back();
        click(R.id.fragment_configuration_categories_paid_features);
        click(R.id.fragment_configuration_paid_features_smart_birthdays);
        // The alert is on by default and is switched off here, so leave() has appearance changes
        // to report.
        assertEquals("On", secondary(R.id.fragment_configuration_smart_birthdays_alert_enablement));
        click(R.id.fragment_configuration_smart_birthdays_alert_enablement);
        choose(true, false);
        assertEquals("Off", secondary(R.id.fragment_configuration_smart_birthdays_alert_enablement));

        assertTrue(leave().contains(VIEW_APPEARANCE.name()));
        // With the advance row gone, only the row on the birthday itself is left.
        Device.waitFor(() -> count(summary(), "Ada Byron") == 1);
    }

    @Test
    public void topBarScreensChooseClockTimeZoneAndVisibility() throws Exception {
        // Owning both features turns the top bar row from a lock into a visibility state, and
        // makes the weather option usable.
        own("topbar");
        own("weather");
        openSettings();
        click(R.id.fragment_configuration_categories_appearance);
        assertEquals("Visible", secondary(R.id.fragment_configuration_appearance_top_bar));
        click(R.id.fragment_configuration_appearance_top_bar);
        assertEquals("Two clocks", secondary(R.id.fragment_configuration_top_bar_clock));
        click(R.id.fragment_configuration_top_bar_weather);
        // Each chooser option is a tagged view group whose first child is the preview image; the
        // option tagged true must show the visible-weather preview drawable.
        ImageView shown = (ImageView) ((ViewGroup) chooser().findViewWithTag(true)).getChildAt(0);
        assertEquals(R.drawable.settings_radiobutton_topbar_weather_visible, shadowOf(shown.getDrawable()).getCreatedFromResId());
        choose(true, false);
        assertEquals("Hidden", secondary(R.id.fragment_configuration_top_bar_weather));

        click(R.id.fragment_configuration_top_bar_clock);
        // The time zone row shows the stored zone id as it is, and the zone screen checks the
        // radio button whose text is that id.
        String zone = settings().getTimeZoneId();
        assertEquals(zone, secondary(R.id.fragment_configuration_top_bar_clock_timezone_selector));
        click(R.id.fragment_configuration_top_bar_clock_timezone_selector);
        RadioGroup zones = (RadioGroup) screen.get().findViewById(R.id.fragment_configuration_time_zone_radio_group);
        assertEquals(zone, ((RadioButton) zones.findViewById(zones.getCheckedRadioButtonId())).getText().toString());
        // Checking a radio button is enough to store the zone; back() then returns to the clock
        // chooser, which shows the new zone.
        find(RadioButton.class, "Asia/Tokyo").setChecked(true);
        back();
        assertEquals("Asia/Tokyo", secondary(R.id.fragment_configuration_top_bar_clock_timezone_selector));
        // Still on the clock chooser: two clocks is stored as true, and picking false gives one
        // clock.
        choose(true, false);
        assertEquals("One clock", secondary(R.id.fragment_configuration_top_bar_clock));
        click(R.id.fragment_configuration_top_bar_enablement);
        choose(true, false);
        assertEquals("Hidden", secondary(R.id.fragment_configuration_top_bar_enablement));

        assertTrue(leave().contains(VIEW_VISIBILITY.name()));
        // The zone chosen on the nested screen is stored under the widget's settings, not only on
        // the screen.
        assertEquals("Asia/Tokyo", settings().getTimeZoneId());
    }

    @Test
    public void weatherLocationAndDegreesReachTheWidgets() throws Exception {
        // ServiceStandInServer answers the weather requests from a JSON data file, and the system
        // property sends the weather URL to its base URL.
        ServiceStandInServer server = ServiceStandInServer.start("src/test/resources/standin-data.json");
        System.setProperty("com.ixredex.weather.url", server.getBaseUrl());
        try {
            own("weather");
            // A second widget is placed first so the test can show that the temperature unit also
            // reaches widgets that were not configured.
            final int other = Device.placeWidget(WidgetProvider4x4.class);
            Device.waitFor(() -> model(other) != null);
            openSettings();
            // The other widget's current model object is kept so a later refetch can be detected
            // by comparing references.
            Object otherModel = model(other);

            click(R.id.fragment_configuration_categories_paid_features);
            // With weather owned and never configured, the location defaults to automatic.
            assertEquals("Auto", secondary(R.id.fragment_configuration_paid_features_weather));
            click(R.id.fragment_configuration_paid_features_weather);
            click(R.id.fragment_configuration_weather_header_weather);
            // Picks the stored choice again, which must leave the header weather as it is.
            choose(true, true);
            click(R.id.fragment_configuration_weather_location);
            CheckBox auto = (CheckBox) screen.get().findViewById(R.id.fragment_configuration_weather_location_auto);
            final AutoCompleteTextView input = (AutoCompleteTextView) screen.get().findViewById(R.id.fragment_configuration_weather_location_location);
            // While automatic location is on, the text input is disabled; unchecking the box
            // enables it.
            assertTrue(auto.isChecked() && !input.isEnabled());
            auto.setChecked(false);
            input.setText("Lon");
            // Suggestions come from the server asynchronously, so the test waits until the adapter
            // has at least one item before reading it.
            Device.waitFor(() -> input.getAdapter().getCount() > 0);
            assertEquals("London, GB", input.getAdapter().getItem(0));
            // The text is set to the full suggestion, and that text is what the row shows as the
            // location.
            input.setText("London, GB");
            back();
            assertEquals("London, GB", secondary(R.id.fragment_configuration_weather_location));
            // Seen again and left as it is, it stays.
            click(R.id.fragment_configuration_weather_location);
            back();
            assertEquals("London, GB", secondary(R.id.fragment_configuration_weather_location));
            click(R.id.fragment_configuration_weather_degrees);
            choose("auto", "farenheit");
            assertEquals("Fahrenheit", secondary(R.id.fragment_configuration_weather_degrees));

            // 12.4 °C is 54.32 °F and 8 °C is 46.4 °F, so the summary row expected after leaving
            // reads 54°/46° in whole degrees.
            assertTrue(leave().contains(WEATHER_CONNECTOR.name()));
            // London today: 12.4 / 8 Celsius.
            Device.waitFor(() -> count(summary(), "54\u00B0/46\u00B0") == 1);
            // The unit is global: every widget takes it.
            Device.waitFor(() -> model(other) != otherModel);
        } finally {
            // The property and the server are cleared in finally so that later tests do not send
            // weather requests to a stopped server.
            System.clearProperty("com.ixredex.weather.url");
            server.stop();
        }
    }

    @Test
    public void facebookScreensSaveEventTabAndEnablement() throws Exception {
        own("facebook");
        openSettings();
        click(R.id.fragment_configuration_categories_data_sources);
        // The data source row is found by its text, as on the calendar test.
        clickText("Facebook");
        // The enablement check box and the event and tab rows are all on the same screen.
        CheckBox enabled = (CheckBox) screen.get().findViewById(R.id.fragment_configuration_all_in_one_facebook_enablement);
        assertTrue(enabled.isChecked());
        click(R.id.fragment_configuration_all_in_one_facebook_event);
        choose(true, false);
        assertEquals("Hidden", secondary(R.id.fragment_configuration_all_in_one_facebook_event));
        // The event is hidden, the account still connected.
        enabled = (CheckBox) screen.get().findViewById(R.id.fragment_configuration_all_in_one_facebook_enablement);
        assertTrue(enabled.isChecked());
        click(R.id.fragment_configuration_appearance_facebook_tab);
        choose(true, false);
        assertEquals("Hidden", secondary(R.id.fragment_configuration_appearance_facebook_tab));
        // Unchecking the connection hides the event row, because the event is shown only while the
        // account is connected.
        click(R.id.fragment_configuration_all_in_one_facebook_enablement);
        assertEquals(View.GONE, screen.get().findViewById(R.id.fragment_configuration_all_in_one_facebook_event).getVisibility());

        String changes = leave();
        // Disconnecting and hiding the tab are reported together in one broadcast.
        assertTrue(changes, changes.contains(FACEBOOK_CONNECTOR.name()) && changes.contains(VIEW_VISIBILITY.name()));
        assertFalse(settings().isFacebookConnected());
        // Like the calendar tab earlier, the widget drops its tab button only after it takes the
        // changes.
        Device.waitFor(() -> Device.widgetView(widgetId).findViewById(R.id.tab_button_facebook).getVisibility() == View.GONE);
    }

    @Test
    public void advancedLimitsPartialUpdatesWithoutTellingTheWidget() throws Exception {
        openSettings();
        click(R.id.fragment_configuration_categories_advanced);
        // The advanced option starts off and is stored when it is checked.
        CompoundButton limit = (CompoundButton) screen.get().findViewById(R.id.f_configuration_advanced_limit_partial_updates);
        assertFalse(limit.isChecked());
        limit.setChecked(true);
        back();

        // leave() is not used here because it requires a broadcast; the activity is stopped
        // directly so the test can show that none was sent.
        shadowOf(app).clearBroadcastIntents();
        screen.pause().stop();
        // The option is stored in the shared display preferences, not in any one widget's
        // settings.
        assertTrue(ViewSettingsHelper.getSettingsStore(app).isPartialUpdateLimited());
        // Changing only this option sends no config-changed broadcast, so no widget refetches.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void supportMailsUsAndSendsTheDebugReport() throws Exception {
        openSettings();
        click(R.id.fragment_configuration_categories_support);
        click(R.id.fragment_configuration_support_email_button);
        Intent mail = shadowOf(app).getNextStartedActivity();
        // Mail goes through ACTION_SENDTO with a mailto URI that carries the encoded address and
        // subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support%40example.com?subject=Support%20request", mail.getDataString());

        click(R.id.fragment_configuration_support_send_debug_report_button);
        // The debug report travels in the intent's data, URL-encoded; it is decoded before
        // searching for a log line written when the support screen was created.
        String report = Uri.decode(shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(report, report.contains("ConfigurationSupportFragment onCreateView()"));

        // From here on Robolectric starts an activity only if one resolves, and there is no mail
        // app, so the screen falls back to a toast.
        shadowOf(app).checkActivities(true);
        click(R.id.fragment_configuration_support_email_button);
        assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingWidgetIdIsReported() throws Exception {
        // Started only to collect the crash reports sent while the activity fails to open.
        ServiceStandInServer server = ServiceStandInServer.start("{}");
        try {
            Intent noId = new Intent(app, ConfigurationActivity.class);
            // The id is given as the string "7"; the report checked below shows the activity
            // treats it as invalid.
            Intent badId = new Intent(app, ConfigurationActivity.class).putExtra("com.ixredex.EXTRA_WIDGET_ID", "7");
            for (Intent intent : new Intent[] {noId, badId}) {
                try {
                    // create() alone is enough, because the failure happens while the activity is
                    // being created.
                    Robolectric.buildActivity(ConfigurationActivity.class, intent).create();
                    fail();
                } catch (IllegalArgumentException e) {
                    // No settings to edit: the snapshot refuses them, after the report.
                    assertEquals("null source", e.getMessage());
                }
            }
            // Both failures are reported before the exception, each with its own message, and the
            // reports arrive asynchronously.
            Device.waitFor(() -> server.getCrashReports().size() == 2);
            String reports = server.getCrashReports().toString();
            assertTrue(reports, reports.contains("No EXTRA_WIDGET_ID available in intent") && reports.contains("Invalid EXTRA_WIDGET_ID available in intent"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recreationKeepsTheSnapshotAndTheScreens() throws Exception {
        openSettings();
        click(R.id.fragment_configuration_categories_appearance);
        // Hiding the birthday tab here is saved at once, before the activity is recreated.
        click(R.id.fragment_configuration_appearance_tabs_visibility);
        ((CheckBox) screen.get().findViewById(R.id.fragment_configuration_tabs_birthdays)).setChecked(false);

        // Recreation must bring back the same widget id, the same nested screen and the snapshot
        // taken when the screen was opened.
        screen.recreate();
        idle();
        assertEquals(widgetId, screen.get().getWidgetId());
        assertTrue(current() instanceof ConfigurationTabsFragment);
        // Only one fragment may be attached after recreation, so the restored screen is not added
        // a second time.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // The stored settings already hold the hidden tab, while the snapshot still shows it
        // visible; leave() compares the two.
        assertFalse(settings().isTabVisible(WidgetTab.BIRTHDAY));
        // The snapshot is the one taken when the screen was opened.
        assertTrue(screen.get().getSettingsSnapshot().isTabVisible(WidgetTab.BIRTHDAY));
        // The tabs screen sits two levels below the categories, under appearance, so two back
        // presses return to the root with an empty back stack.
        back();
        back();
        assertTrue(current() instanceof ConfigurationCategoriesFragment);
        assertEquals(0, screen.get().getSupportFragmentManager().getBackStackEntryCount());

        // The change is still found after recreation, because it is measured against the snapshot
        // that was kept.
        assertTrue(leave().contains(VIEW_VISIBILITY.name()));
    }

    @Test
    public void widgetChangesAreFoundPerGroupOfSettings() {
        // Widget ids 41 and 42 are used only as keys for their settings; no widget is placed for
        // them.
        MutableWidgetSettings settings = ViewSettingsHelper.getWidgetSettings(41, app);
        final String calendarKey = ViewSettingsHelper.getCalendarKeys(app).get(0);
        // Each changes() call takes a new snapshot, so edits pile up in the settings but each
        // result holds only the last edit.
        assertEquals(Collections.emptySet(), changes(settings, () -> { }));
        // Top bar and tab visibility count both as appearance and as visibility changes.
        assertEquals(EnumSet.of(VIEW_APPEARANCE, VIEW_VISIBILITY), changes(settings, () -> settings.setTopBarEnabled(true)));
        assertEquals(EnumSet.of(VIEW_APPEARANCE, VIEW_VISIBILITY),
                changes(settings, () -> settings.setTabVisible(WidgetTab.BIRTHDAY, false)));
        assertEquals(EnumSet.of(VIEW_APPEARANCE), changes(settings, () -> settings.setClickAction("android.intent.action.EDIT")));
        assertEquals(EnumSet.of(VIEW_APPEARANCE), changes(settings, () -> settings.setNameFormat("lastFirst")));
        // The event range changes only what is fetched, not how it is shown.
        assertEquals(EnumSet.of(FETCH_PERIOD), changes(settings, () -> settings.setEventRange("1m")));
        assertEquals(EnumSet.of(WEATHER_CONNECTOR), changes(settings, () -> settings.setWeatherLocation(new Location("1", "Lyon", null, "FR", "45.75", "4.85"))));
        assertEquals(EnumSet.of(ANDROID_CONNECTOR), changes(settings, () -> settings.setCalendarVisible(calendarKey, false)));
        // The Facebook connection counts only while the feature is owned.
        assertEquals(Collections.emptySet(), changes(settings, () -> settings.setFacebookConnected(true)));
        own("facebook");
        // Once owned, disconnecting changes both the connector and the look of the widget.
        assertEquals(EnumSet.of(VIEW_APPEARANCE, FACEBOOK_CONNECTOR), changes(settings, () -> settings.setFacebookConnected(false)));

        DisplayPreferences view = ViewSettingsHelper.getSettingsStore(app);
        // The copy is taken before the shared preferences are changed, so the later diffs compare
        // against these values.
        ViewSettingsSnapshot before = ViewSettingsSnapshot.copyOf(view);
        view.setPartialUpdateLimited(true);
        // Limiting partial updates never counts as a change, which matches the empty broadcast
        // list in the advanced test.
        assertEquals(Collections.emptySet(), ViewSettingsHelper.getSettingsChanges(view, before));
        view.setTemperatureUnit("celcius");
        view.setWeatherConnectorId(3);
        // A unit change alters what is shown, and a new connector id alters where weather comes
        // from.
        assertEquals(EnumSet.of(VIEW_APPEARANCE, WEATHER_CONNECTOR), ViewSettingsHelper.getSettingsChanges(view, before));
    }

    @Test
    public void eachScreenSettingIsStoredUnderTheKeyItsGetterReads() {
        own("weather");
        // Owning weather first is needed for the weather settings written below to be read back.
        MutableWidgetSettings settings = ViewSettingsHelper.getWidgetSettings(42, app);
        // Font size, birthdays in advance, top bar weather, second clock, header weather, second
        // time zone, weather location: each setter writes the key its getter reads; bad values
        // are refused.
        settings.setFontSize("large");
        // Each bad value follows a good one, so the good value must survive: huge, 5d and
        // Mars/Base are refused.
        settings.setFontSize("huge");
        settings.setBirthdayPeriod("2d");
        settings.setBirthdayPeriod("5d");
        settings.setWeatherInTopBar(false);
        settings.setSecondClockShown(true);
        settings.setHeaderWeatherShown(false);
        settings.setTimeZoneId("Asia/Tokyo");
        settings.setTimeZoneId("Mars/Base");
        settings.setWeatherLocation(new Location("2", "Paris", null, "FR", "48.85", "2.35"));
        // The snapshot is read the same way as the live settings, so each value is checked through
        // both.
        SettingsSnapshot snapshot = SettingsSnapshot.create(settings, app);
        for (MutableWidgetSettings read : new MutableWidgetSettings[] {settings, snapshot}) {
            assertEquals("large", read.getFontSize());
            assertEquals("2d", read.getBirthdayPeriod());
            assertFalse(read.isWeatherInTopBar());
            assertTrue(read.isSecondClockShown());
            assertFalse(read.isHeaderWeatherShown());
            assertEquals("Asia/Tokyo", read.getTimeZoneId());
            assertEquals("Paris", read.getWeatherLocation().getArea());
        }
        // The stored period 2d gives 2 days.
        assertEquals(2, settings.getBirthdayPeriodDays());
        // The large size maps to the resource integer text_size_large in sp.
        assertEquals(app.getResources().getInteger(R.integer.text_size_large), settings.getFontSizeSp());
        // The Facebook event shows only while the account is connected.
        settings.setFacebookConnected(false);
        settings.setFacebookEventShown(true);
        // The setter stored true, yet the getter returns false while the account is disconnected.
        assertFalse(settings.isFacebookEventShown());
    }

    private Set<ChangeType> changes(MutableWidgetSettings settings, Runnable edit) {
        // Snapshot, edit, then diff: the result holds only what the given edit changed against the
        // settings as they were just before it.
        SettingsSnapshot snapshot = SettingsSnapshot.create(settings, app);
        edit.run();
        return ViewSettingsHelper.getWidgetChanges(settings, snapshot, app);
    }

    private void own(String productId) {
        // After a purchase is recorded, the widget status must be refreshed and the looper run
        // before features count as owned.
        BillingService.recordPurchase(productId);
        app.getWidgetStatus().refresh();
        idle();
    }

    /** Places a widget and opens its configuration the way the user does: its settings button. */
    private void openSettings() throws Exception {
        // Placing the widget starts its first fetch; waiting for its summary model lets the widget
        // show its settings button and lets leave() detect a refetch later.
        widgetId = Device.placeWidget(WidgetProvider4x4.class);
        Device.waitFor(() -> model(widgetId) != null);
        Device.waitForWidget(widgetId).findViewById(R.id.controls_settings_button).performClick();
        // The activity is built from the intent that the button really sent, so its extras are the
        // ones the widget supplies.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(ConfigurationActivity.class, started).setup();
        idle();
    }

    /**
     * Leaves the screen. Returns the changes sent to this widget, once its controller has taken
     * them: it fetches again and redraws.
     */
    private String leave() throws Exception {
        // The model reference is kept so a new fetch can be detected even when the rows it holds
        // do not change.
        final Object before = model(widgetId);
        // Earlier broadcasts are cleared so only those sent by this stop are read.
        shadowOf(app).clearBroadcastIntents();
        screen.pause().stop();
        String changes = null;
        // If several broadcasts match this widget, the last one wins.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only config-changed broadcasts for this widget count, which ignores broadcasts sent
            // to other widgets.
            if ("ACTION_CONFIG_CHANGED".equals(intent.getAction()) && intent.getIntExtra("com.ixredex.EXTRA_APP_WIDGET_ID", -1) == widgetId) {
                changes = intent.getStringExtra("com.ixredex.EXTRA_CONFIG_CHANGES");
            }
        }
        assertTrue(changes != null);
        // Returns only after the widget has fetched again, so the callers' view checks see the new
        // data.
        Device.waitFor(() -> model(widgetId) != before);
        return changes;
    }

    private Object model(int id) {
        // The summary tab's model is null until the first fetch for that widget finishes.
        return app.getFetchedData(id).getViewModel(WidgetTab.SUMMARY);
    }

    private MutableWidgetSettings settings() {
        // Read fresh on each call from the stored settings, not from the activity's snapshot.
        return ViewSettingsHelper.getWidgetSettings(widgetId, app);
    }

    private List<String> summary() {
        return Device.listTexts(widgetId, WidgetTab.SUMMARY);
    }

    /**
     * Counts rows that contain the text, so a row with more text around it, such as a name with a
     * date, still counts.
     */
    private static int count(List<String> rows, String text) {
        int result = 0;
        for (String row : rows) {
            result += row.contains(text) ? 1 : 0;
        }
        return result;
    }

    private Fragment current() {
        // The shown screen is the fragment in the activity's single container; the back stack
        // swaps it.
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_configuration_fragment_container);
    }

    /** The debouncing click listeners take a click again once the main looper has run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the shown screen; a category row takes clicks on its inner root. */
    private void click(int id) {
        View view = screen.get().findViewById(id);
        // Category rows carry their click listener on an inner root; other views, such as check
        // boxes, are clicked directly.
        View root = view.findViewById(R.id.category_view_root);
        (root != null ? root : view).performClick();
        idle();
    }

    /**
     * The text must sit inside a category row, because the loop climbs parents until it reaches
     * the row's root.
     */
    private void clickText(String text) {
        View view = find(TextView.class, text);
        while (view.getId() != R.id.category_view_root) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private void back() {
        // Back leaves a nested screen through the activity's back handling, so the screens save
        // their values as they would for a user.
        screen.get().onBackPressed();
        idle();
    }

    private String secondary(int rowId) {
        // The row's secondary text is where each category row shows its current value.
        return ((TextView) screen.get().findViewById(rowId).findViewById(R.id.category_view_secondary_text)).getText().toString();
    }

    private ChooserView<?> chooser() {
        // The first chooser on the shown screen, whatever its text; each chooser screen has one.
        return find(ChooserView.class, null);
    }

    /** On a chooser screen: checks the stored choice, picks another and goes back. */
    private void choose(Object stored, Object choice) {
        ChooserView<?> chooser = chooser();
        // Chooser options are tagged with their stored values, so the same value picks the option
        // and matches the selected badge.
        assertEquals(stored, chooser.getSelectedBadge());
        chooser.findViewWithTag(choice).performClick();
        back();
    }

    /** The first view of the type on the shown screen that shows the text (any, for null). */
    private <T extends View> T find(Class<T> type, String text) {
        // Searches only the shown fragment's views, so views left on screens further back are not
        // found.
        T found = find(current().getView(), type, text);
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " " + text);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text needs a TextView type, since the match reads the view's text.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Depth first, in child order, so the first match in layout order wins; a view that is not
        // a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
