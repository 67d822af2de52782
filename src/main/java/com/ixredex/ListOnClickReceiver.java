/*
 * Handles click broadcasts from widget list rows, taking the command from an extra. Header toggle
 * commands update that widget's settings and redraw it, while item commands open a calendar event,
 * a Facebook event in the app or on the web, or a contact dialog. Exceptions are caught and logged
 * rather than propagated.
 */
package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.facebook.FacebookUtils;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.widget.EventIntentFactory;
import com.ixredex.base.view.widget.IntentFactory;

public class ListOnClickReceiver extends BroadcastReceiver {

    private static final Logger logger = Logs.getLogger(ListOnClickReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("ACTION_LIST_CLICK".equals(intent.getAction())) {
                String command = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_NAME");
                AgendaApplication app = (AgendaApplication) context.getApplicationContext();

                // The header toggle is recorded as a header click first, then the settings are read
                // and only this widget is redrawn.
                if ("COMMAND_COLLAPSE_EXPAND_ITEM_LIST_HEADER".equals(command)) {
                    app.getAnalytics().recordListItemClick(true);
                    // Integer.MIN_VALUE marks a missing widget id; it is passed on unchecked to
                    // the settings lookup and the controller.
                    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, Integer.MIN_VALUE);
                    MutableWidgetSettings widgetSettings = ViewSettingsHelper.getWidgetSettings(appWidgetId, context);
                    // handleCommand gets this widget's settings and the click intent before the
                    // controller is told about the same id.
                    WidgetHelper.handleCommand(app, widgetSettings, intent);
                    app.getWidgetController().receive(appWidgetId, intent);

                } else if ("COMMAND_DO_NOT_COLLAPSE_EXPAND_ITEM_LIST_HEADER".equals(command)) {
                    // do nothing

                } else {
                    // Any command other than the two header commands is recorded first as a click
                    // on an item that is no header.
                    app.getAnalytics().recordListItemClick(false);
                    // A fresh intent factory from the app's UI factory; the calendar and contact
                    // branches cast it to EventIntentFactory, which DefaultFactory's
                    // createIntentFactory returns.
                    IntentFactory intentFactory = app.getUiFactory().createIntentFactory();
                    if ("com.ixredex.COMMAND_OPEN_CALENDAR".equals(command)) {
                        try {
                            // Only ActivityNotFoundException is caught here so the user sees a
                            // toast; other failures reach the outer catch and are just logged.
                            context.startActivity(((EventIntentFactory) intentFactory).createCalendarEventFromIntent(intent));
                        } catch (ActivityNotFoundException e) {
                            logger.debug("onReceive() no activity to handle calendar intent", e);
                            Toast.makeText(context, context.getString(R.string.launching_calendar_activity_failure), Toast.LENGTH_LONG).show();
                        }

                    } else if ("com.ixredex.COMMAND_FACEBOOK_VIEW_EVENT".equals(command)) {
                        // The event id comes from the first value extra; it is null if absent and
                        // is passed unchecked to either intent builder.
                        String eventId = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_0");

                        Intent eventIntent;
                        // Unlike the calendar branch, a missing handler for either intent is only
                        // logged by the outer catch, with no toast.
                        if (FacebookUtils.isFacebookInstalled(context)) {
                            eventIntent = intentFactory.createFacebookEventIntent(eventId);
                        } else {
                            eventIntent = intentFactory.createFacebookEventWebIntent(eventId);
                        }
                        context.startActivity(eventIntent);

                    } else if ("com.ixredex.COMMAND_OPEN_CONTACT_ACTIVITY".equals(command)) {
                        // The contact dialog intent is built from the click intent itself, so the
                        // row's extras carry what it needs.
                        context.startActivity(((EventIntentFactory) intentFactory).createContactDialogIntent(intent, context));

                    } else {
                        // Unknown commands have already been recorded as item clicks, since the
                        // analytics call runs before this check.
                        logger.error("onReceive()", new RuntimeException("Unexpected command: " + command));
                    }
                }
            } else {
                // A new exception is logged so the log entry carries a stack trace for the
                // unexpected action.
                logger.error("onReceive()", new RuntimeException("Unexpected action: " + intent.getAction()));
            }
        } catch (Exception e) {
            // Catching here keeps a failing click from escaping onReceive, where an uncaught
            // exception would crash the app process.
            logger.error("onReceive()", e);
        }
    }
}
