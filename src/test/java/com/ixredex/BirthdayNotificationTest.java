/*
 * Drives the birthday notifier through real widget fetches rather than calling it directly. A
 * typical test places a 4x2 widget, sets its alerts flag, adds contacts, then calls
 * refreshAndSettle, which forces fetches until the notifier's work has ended. Assertions then read
 * the shadow notification manager and the storage. setUp waits for earlier background work and
 * buys the feature; tearDown deletes every placed widget, waits again and resets billing, so no
 * test sees another's notifications.
 */
package com.ixredex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ContactDialogActivity;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationData;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationStorage;
import com.ixredex.base.model.ContactName;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Birthday notifications: a widget's fetch hands today's contact events to the notifier, which
 * posts each once, keeps it in the SQLite storage, and re-posts or drops the records of past days.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayNotificationTest {

    /**
     * Field initialisers run for each test instance, before setUp.
     */
    private final AgendaApplication app = Device.app();
    private final BirthdayNotificationStorage storage = app.getBirthdayNotificationStorage();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow of the real manager, so notifications the app posts can be counted and read back.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Every widget a test places, so tearDown can delete them all.
     */
    private final List<Integer> widgetIds = new ArrayList<Integer>();

    /** Birthday alerts are a paid feature: the test buys it first. */
    @Before
    public void setUp() throws Exception {
        // Drains work still running from an earlier test before the providers are installed.
        Device.waitForBackgroundWork();
        Device.installProviders();
        BillingService.recordPurchase("birthday");
        // Re-reads the widget status so the purchase recorded just above takes effect.
        app.getWidgetStatus().refresh();
    }

    /**
     * Notifications posted in Robolectric outlive the test: the widgets go, so that no refresh the
     * contact changes scheduled (2 s later) posts into the next test.
     */
    @After
    public void tearDown() throws Exception {
        for (int widgetId : widgetIds) {
            app.getWidgetController().delete(widgetId);
        }
        // Lets the deletions finish before billing is reset for the next test.
        Device.waitForBackgroundWork();
        BillingService.reset();
    }

    /** On a dense screen, where a pixel size taken for sp would draw the texts twice as large. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void todaysBirthdayIsPostedOnceWithNameAndAge() throws Exception {
        // Alerts are switched on before the contact exists, so the notifier first meets it in the
        // refresh below.
        int widgetId = placeWidgetWithAlerts(true);
        addTodaysBirthday("Ada", "Byron", 30);
        refreshAndSettle(widgetId);
        // One birthday today gives exactly one notification.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Ada Byron", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        View content = posted.contentView.apply(app, new FrameLayout(app));
        List<String> texts = Device.texts(content);
        assertEquals("Ada Byron", texts.get(0));
        // The title must draw at a plain TextView's default size; 0.01 is the float tolerance.
        assertEquals(new TextView(app).getTextSize(), ((TextView) content.findViewById(R.id.notification_text_title)).getTextSize(), 0.01f);
        // The text is passed as the failure message; the age of 30 comes from addTodaysBirthday.
        assertTrue(texts.get(1), texts.get(1).startsWith("Today, ") && texts.get(1).contains("30 years"));
        // Both image views in the custom layout must have a drawable set.
        assertNotNull(((ImageView) content.findViewById(R.id.notification_image_large)).getDrawable());
        assertNotNull(((ImageView) content.findViewById(R.id.notification_icon)).getDrawable());
        assertEquals(R.drawable.application_notification_icon, posted.getSmallIcon().getResId());
        // The notification's channel must be registered with the manager.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        // A second full refresh must not post again.
        refreshAndSettle(widgetId);
        assertEquals(1, notifications.size());
        // assertSame: the very same Notification object is still there, so it was not replaced.
        assertSame(posted, notifications.getAllNotifications().get(0));
    }

    @Test
    public void dismissalMarksTheStoredNotificationDeleted() throws Exception {
        int widgetId = placeWidgetWithAlerts(true);
        addTodaysBirthday("Ada", "Byron", 30);
        refreshAndSettle(widgetId);
        // Only one record exists, so the first key is the one just stored.
        String key = storage.getKeys().iterator().next();
        assertFalse(storage.load(key).isDeleted());

        // Sends the delete intent as a swipe-away would; the record is marked in the background,
        // hence the wait below.
        notifications.getAllNotifications().get(0).deleteIntent.send();
        // key is captured by the lambda; the condition is polled until true.
        Device.waitFor(() -> storage.load(key).isDeleted());
    }

    @Test
    public void alertsSwitchedOffPostNothing() throws Exception {
        int widgetId = placeWidgetWithAlerts(false);
        addTodaysBirthday("Ada", "Byron", 30);
        refreshAndSettle(widgetId);
        // With alerts off nothing is posted.
        assertEquals(0, notifications.size());
        // Nor is any record stored.
        assertTrue(storage.getKeys().isEmpty());
    }

    /** The key is given.family.year-dayOfYear: two contacts alike in name and day share one notification. */
    @Test
    public void keyJoinsNameAndDaySoNamesakesShareOneNotification() throws Exception {
        int widgetId = placeWidgetWithAlerts(true);
        addTodaysBirthday("Ada", "Byron", 30);
        // Same name and same day, but born 30 and 41 years back.
        addTodaysBirthday("Ada", "Byron", 41);
        refreshAndSettle(widgetId);
        Calendar today = Calendar.getInstance();
        // Built from today's year and day of year; for example, the 75th day gives a key ending in
        // -75. The age is not part of it.
        String key = "Ada.Byron." + today.get(Calendar.YEAR) + "-" + today.get(Calendar.DAY_OF_YEAR);
        // Two contacts, yet exactly one key.
        assertEquals(Collections.singleton(key), storage.getKeys());
        assertEquals(1, notifications.size());
    }

    /** A tap opens the contact's dialog, which clears the notification and marks it deleted. */
    @Test
    public void tapOpensTheContactDialogForThatContact() throws Exception {
        int widgetId = placeWidgetWithAlerts(true);
        addTodaysBirthday("Ada", "Byron", 30);
        refreshAndSettle(widgetId);
        String key = storage.getKeys().iterator().next();
        // getSavedIntent reads the intent the PendingIntent wraps without firing it.
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ContactDialogActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the storage key so the dialog can find the record.
        assertEquals(key, tap.getStringExtra("com.ixredex.NOTIFICATION_KEY"));

        // Starting the dialog with the tap intent is what clears the notification and marks the
        // record.
        ContactDialogActivity dialog = Robolectric.buildActivity(ContactDialogActivity.class, tap).setup().get();
        assertTrue(Device.texts(dialog.getWindow().getDecorView()).contains("Ada Byron"));
        // The notification has been cancelled by opening the dialog.
        assertEquals(0, notifications.size());
        assertTrue(storage.load(key).isDeleted());
    }

    /** Records of past days: a dismissed one is deleted, any other is posted again as overdue. */
    @Test
    public void pastDaysAreRepostedAsOverdueOrDeletedWhenDismissed() throws Exception {
        CalendarDate yesterday = yesterday();
        // Records are saved directly with notification ids 7 and 8 and yesterday's date; no
        // provider data is involved.
        storage.save("Ada.Byron", new BirthdayNotificationData(7, contact("Ada", "Byron", yesterday), new MidnightDate(yesterday)));
        storage.save("Alan.Moore", new BirthdayNotificationData(8, contact("Alan", "Moore", yesterday), new MidnightDate(yesterday)));
        // Marked as dismissed, so the refresh should delete it instead of posting again.
        storage.markDeleted("Alan.Moore");
        refreshAndSettle(placeWidgetWithAlerts(true));
        // Looks the repost up by stored id 7, which also shows that the id is kept.
        List<String> texts = Device.texts(notifications.getNotification(7).contentView.apply(app, new FrameLayout(app)));
        assertEquals("Ada Byron", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("Yesterday, "));
        // The dismissed record is gone and the other remains.
        assertEquals(Collections.singleton("Ada.Byron"), storage.getKeys());
        // Only the overdue one is shown.
        assertEquals(1, notifications.size());
    }

    private static void addTodaysBirthday(String given, String family, int age) {
        // Today's month and day, age years back, formatted as a yyyy-MM-dd string for the
        // provider.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        Device.addContactEvent(given, family, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth.getTime()),
                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
    }

    private static CalendarDate yesterday() {
        Calendar day = Calendar.getInstance();
        // Yesterday in the default time zone.
        day.add(Calendar.DAY_OF_YEAR, -1);
        return CalendarDate.fromCalendar(day);
    }

    private static ContactEvent contact(String given, String family, CalendarDate day) {
        // The display name joins given and family names with a space; the other name parts are
        // null.
        return new ContactEvent(EventType.BIRTHDAY, new ContactName(given + " " + family, given, family, null, null, null), day, 1990);
    }

    /** Places a widget, lets it fetch, then switches its alerts (settings key key_birthday_notification_enabled). */
    private int placeWidgetWithAlerts(boolean enabled) throws Exception {
        int widgetId = Device.placeWidget(WidgetProvider4x2.class);
        widgetIds.add(widgetId);
        // Waits for the first SUMMARY model, so the initial fetch has run before the flag changes.
        Device.waitFor(() -> app.getFetchedData(widgetId).getViewModel(WidgetTab.SUMMARY) != null);
        // Written after the first fetch, so only the refreshes that follow see the new flag.
        ViewSettingsHelper.getWidgetSettings(widgetId, app).setBirthdayEnabled(enabled);
        return widgetId;
    }

    /**
     * Sends the config-changed broadcast the settings screens send, three times, each time waiting
     * for new models. Fetches run one at a time on one thread: the first new models may come from a
     * fetch begun earlier, the second from one begun after this call; the third fetch's notifier
     * has ended once no thread runs the app's code.
     */
    private void refreshAndSettle(int widgetId) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Compared by identity: any new ViewModel object counts as a finished fetch, even with
            // equal content.
            ViewModel before = app.getFetchedData(widgetId).getViewModel(WidgetTab.SUMMARY);
            WidgetHelper.refreshAllWidgets(app, EnumSet.of(ChangeType.ANDROID_CONNECTOR));
            // Each round waits for a model newer than the one seen at the start of that round.
            Device.waitFor(() -> app.getFetchedData(widgetId).getViewModel(WidgetTab.SUMMARY) != before);
        }
        // The models are set before the notifier runs.
        Device.waitForBackgroundWork();
    }
}
