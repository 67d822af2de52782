/*
 * Builds the intents and pending intents used by widgets, notifications and screens: broadcasts to
 * WidgetUpdateReceiver carry a command name and numbered values as extras, while others start app
 * activities, the calendar, a mail app or the home screen. Four package-private PendingIntent
 * methods wrap the public Intent builder of the same name, so extras are defined in one place.
 * Every PendingIntent here gets its request code from RandomIds.nextNonReservedInt(), because
 * Android matches pending intents by request code and intent identity while ignoring extras, so a
 * stale match could otherwise hand back old extras.
 */
package com.ixredex.base.view.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ContactDialogActivity;
import com.ixredex.base.ErrorReportActivity;
import com.ixredex.base.TabSwitchActivity;
import com.ixredex.base.WidgetUpdateReceiver;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationDeletionReceiver;
import com.ixredex.base.feature.DynamicPurchaseActivity;
import com.ixredex.base.feature.StaticPurchaseActivity;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.model.facebook.FacebookLoginActivity;
import com.ixredex.base.util.RandomIds;
import com.ixredex.base.util.Serializer;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.util.Strings;
import com.ixredex.common.util.parser.DateTimeUtils;

import java.util.Calendar;
import java.util.Set;

/**
 * Abstract with a protected constructor, so instances come only from subclasses such as
 * EventIntentFactory; the two static builders at the end need no instance.
 */
public abstract class IntentFactory {

    private static final Logger logger = Logs.getLogger(IntentFactory.class);

    protected IntentFactory() {
    }

    /**
     * The command name tells the receiver whether the header may collapse at all; value 1 holds
     * the header id and value 2 its type name.
     */
    protected Intent createHeaderToggleIntent(HeaderElement element, Context context) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        if (element.isExpandable()) {
            intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "COMMAND_COLLAPSE_EXPAND_ITEM_LIST_HEADER");
        } else {
            intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "COMMAND_DO_NOT_COLLAPSE_EXPAND_ITEM_LIST_HEADER");
        }
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", !element.isExpanded()); // inverted; we want to toggle element
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_1", element.getId());
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_2", element.getType()
                .toString());
        return intent;
    }

    PendingIntent createChangeTabPendingIntent(WidgetTab tab, int appWidgetId, Context context) {
        Intent intent = createChangeTabIntent(tab, appWidgetId, context);
        int requestCode = RandomIds.nextNonReservedInt(); // unique int in order to get a new PendingIntent with new content
        // With flags 0 an existing matching pending intent would be returned unchanged with its
        // old extras; the new request code is what avoids such a match.
        int flags = 0;
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                flags);
    }

    public Intent createForceRefreshIntent(int appWidgetId, Context context) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.setAction("ACTION_FORCE_REFRESH");
        intent.putExtra("com.ixredex.EXTRA_APP_WIDGET_ID", appWidgetId);
        return intent;
    }

    /**
     * Sets both a command name and the ACTION_CHANGE_CONFIG action; value 0 is the tab's string
     * form and the widget id picks which widget changes.
     */
    public Intent createChangeTabIntent(WidgetTab tab, int appWidgetId, Context context) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);

        intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "COMMAND_CHANGE_TAB");
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", tab.toString());

        intent.putExtra("com.ixredex.EXTRA_APP_WIDGET_ID", appWidgetId);
        intent.setAction("ACTION_CHANGE_CONFIG");
        return intent;
    }

    PendingIntent createConfigurationPendingIntent(int appWidgetId, Context context) {
        Intent intent = createConfigurationIntent(appWidgetId, context);

        int requestCode = RandomIds.nextNonReservedInt(); // unique int in order to get a new PendingIntent with new content
        // FLAG_CANCEL_CURRENT cancels any matching pending intent before creating the new one, so
        // holders of the old one can no longer send it.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        return PendingIntent.getActivity(context,
                requestCode,
                intent,
                flags);
    }

    public Intent createConfigurationIntent(int appWidgetId, Context context) {
        Intent intent = new Intent(context, ConfigurationActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context such as a widget,
        // and CLEAR_TOP finishes activities above an existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.ixredex.EXTRA_WIDGET_ID", appWidgetId);
        return intent;
    }

    PendingIntent createPurchasePendingIntent(AgendaApplication application, String feature) {
        Intent intent = createPurchaseIntent(application, feature);

        int requestCode = RandomIds.nextNonReservedInt(); // unique int in order to get a new PendingIntent with new content

        return PendingIntent.getActivity(application,
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public Intent createPurchaseIntent(AgendaApplication application, String feature) {
        Class<?> clazz;

        // The launcher config alone picks the purchase screen class; both choices get the same
        // flags and the feature name in EXTRA_FEATURE.
        if (application.getLauncherConfig()
                .isStaticPurchaseActivityEnabled()) {
            clazz = StaticPurchaseActivity.class;
        } else {
            clazz = DynamicPurchaseActivity.class;
        }

        Intent intent = new Intent(application, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FEATURE", feature);
        return intent;
    }

    PendingIntent createFacebookLoginPendingIntent(Context context) {
        Intent intent = createFacebookLoginIntent(context);

        int requestCode = RandomIds.nextNonReservedInt(); // unique int in order to get a new PendingIntent with new content
        int flags = 0;

        return PendingIntent.getActivity(context,
                requestCode,
                intent,
                flags);
    }

    public Intent createFacebookLoginIntent(Context context) {
        Intent intent = new Intent(context, FacebookLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public PendingIntent createTabSwitchPendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, TabSwitchActivity.class);
        // Keyed as plain EXTRA_WIDGET_ID, not the prefixed key that createConfigurationIntent
        // uses.
        intent.putExtra("EXTRA_WIDGET_ID", appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, RandomIds.nextNonReservedInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent createBirthdayDeletePendingIntent(String eventId, Context context) {
        Intent intent = new Intent(context, BirthdayNotificationDeletionReceiver.class);
        intent.setAction("ACTION_NOTIFICATION_DELETED");
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", eventId);
        // Pending intents for different events differ only in extras, which matching ignores, so
        // each one relies on its own request code to stay distinct.
        return PendingIntent.getBroadcast(context, RandomIds.nextNonReservedInt(), intent, 0);
    }

    /**
     * Creates an intent that opens {@link com.ixredex.base.ContactDialogActivity}.
     */
    public PendingIntent createContactDialogPendingIntent(ContactEvent event, String title, String description, int notificationId, String notificationKey, Context context) {
        // Unlike createContactDialogIntent, this takes title, description, notification id and key
        // straight from the caller and serializes the event itself.
        Intent intent = new Intent(context, ContactDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.ixredex.EVENT", Serializer.serialize(event));
        intent.putExtra("com.ixredex.TITLE", title);
        intent.putExtra("com.ixredex.DESCRIPTION", description);
        intent.putExtra("com.ixredex.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.ixredex.NOTIFICATION_KEY", notificationKey);
        return PendingIntent.getActivity(context, RandomIds.nextNonReservedInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Creates an intent that opens the calendar app so that the user can insert a new event.
     */
    PendingIntent createCalendarInsertPendingIntent(Context context) {
        // The draft event starts at the current time passed through ceilToHour and lasts one
        // update interval as ViewSettingsHelper reports it.
        long start = DateTimeUtils.ceilToHour(Calendar.getInstance());
        long end = start + ViewSettingsHelper.getUpdateIntervalMillis();

        // No component is set, so any calendar app that handles ACTION_INSERT on the events URI
        // can take the request.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        // Both in epoch milliseconds.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);

        int requestCode = RandomIds.nextNonReservedInt(); // unique int in order to get a new PendingIntent with new content
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        return PendingIntent.getActivity(context,
                requestCode,
                intent,
                flags);
    }

    public Intent createFacebookEventIntent(String eventId) {
        // fb://event/event_id
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the event through the fb scheme, which only an app registered for it can handle;
        // createFacebookEventWebIntent builds the web address for the same id.
        intent.setData(Uri.parse("fb://event/" + eventId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent createFacebookEventWebIntent(String eventId) {
        // http://www.facebook.com/events/event_id
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.facebook.com/events/" + eventId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Creates an intent that opens a mail application with the given address and optional subject and body.
     */
    public Intent createMailIntent(String email, String subject, String message) {
        logger.debug("buidSendMailIntent() address: {}", email);
        String uri;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("text/plain");
        uri = "mailto:" + Uri.encode(email);
        if (subject != null) {
            uri += "?subject=" + Uri.encode(subject);
        }
        if (message != null) {
            uri += subject == null ? "?" : "&";
            uri += "body=" + Uri.encode(message);
        }
        intent.setData(Uri.parse(uri));
        return intent;
    }

    public Intent createSendMultipleIntent(String email, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822"); // important; only apps that can handle email should respond to this message
        // EXTRA_EMAIL takes an array of addresses, hence the one-element array; a null subject or
        // message leaves that extra out.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        return intent;
    }

    public Intent createConfigChangedIntent(Context context, Set<ChangeType> changeTypes) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.setAction("ACTION_CONFIG_CHANGED");
        // The whole change set travels as one string joined with commas, so whoever reads it must
        // split on commas to get the types back.
        intent.putExtra("com.ixredex.EXTRA_CONFIG_CHANGES", Strings.join(changeTypes, ","));
        return intent;
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME resolves to the launcher, the same target as pressing Home.
     */
    public static Intent createHomeIntent() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        return startMain;
    }

    public static Intent createErrorReportIntent(Context context) {
        Intent intent = new Intent(context, ErrorReportActivity.class);
        // Only NEW_TASK is set, which is enough for a non-activity context to start the report
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
