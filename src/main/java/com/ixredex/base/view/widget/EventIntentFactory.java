/*
 * Builds the fill-in intents that list widget rows send to WidgetUpdateReceiver, each naming a
 * command and its values in extras, and turns those broadcasts back into intents that open the
 * calendar or the contact dialog. createCalendarEventIntent and createCalendarEventFromIntent form
 * a pair that must agree on extra keys: value 0 carries the click action and value 1 the event id.
 * The contact pair likewise hands the serialized event, title and description along from one
 * intent to the next.
 */
package com.ixredex.base.view.widget;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.ixredex.base.ContactDialogActivity;
import com.ixredex.base.WidgetUpdateReceiver;
import com.ixredex.base.model.fae.AndroidCalendarEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.util.Serializer;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.settings.MutableWidgetSettings;

public class EventIntentFactory extends IntentFactory {

    public Intent createHeaderIntent(HeaderElement element, Context context) {
        return createHeaderToggleIntent(element, context);
    }

    /**
     * The click action passed here later becomes the action of the intent that opens the event, in
     * createCalendarEventFromIntent.
     */
    public Intent createCalendarEventIntent(AndroidCalendarEvent event, String clickAction, Context context) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndMillis());

        intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "com.ixredex.COMMAND_OPEN_CALENDAR");
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", clickAction);
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_1", event.getEventId());

        return intent;
    }

    public Intent createFacebookCalendarEventIntent(FacebookCalendarEvent event, Context context) {
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "com.ixredex.COMMAND_FACEBOOK_VIEW_EVENT");
        intent.putExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", event.getId());
        return intent;
    }

    public Intent createCalendarEventFromIntent(Intent data) {
        Intent result;
        String action = data.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_0");
        result = new Intent(action);

        long id = data.getLongExtra("com.ixredex.EXTRA_COMMAND_VALUE_1", -1);
        result.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id));
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, data.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        result.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, data.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1));
        return result;
    }

    public Intent createContactIntent(ContactEvent event, MutableWidgetSettings widgetSettings, Context context) {
        // The name follows the widget's name format setting, and the description keeps only the
        // first element of the pair formatContactDate returns.
        String nameText = EventTextHelper.getNameFormatter(widgetSettings.getNameFormat()).formatName(event.getStructuredName());
        String descriptionText = EventTextHelper.formatContactDate(event, true, false, context).first;

        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.putExtra("com.ixredex.EXTRA_COMMAND_NAME", "com.ixredex.COMMAND_OPEN_CONTACT_ACTIVITY");

        intent.putExtra("com.ixredex.EVENT", Serializer.serialize(event));
        intent.putExtra("com.ixredex.TITLE", nameText);
        intent.putExtra("com.ixredex.DESCRIPTION", descriptionText);

        return intent;
    }

    public Intent createContactDialogIntent(Intent baseIntent, Context context) {
        Intent intent = new Intent(context, ContactDialogActivity.class);

        // Copies the event bytes, title and description from an intent made by
        // createContactIntent, and fixes the notification id at -1, where
        // createContactDialogPendingIntent takes one from its caller.
        intent.putExtra("com.ixredex.EVENT", baseIntent.getByteArrayExtra("com.ixredex.EVENT"));
        intent.putExtra("com.ixredex.TITLE", baseIntent.getStringExtra("com.ixredex.TITLE"));
        intent.putExtra("com.ixredex.DESCRIPTION", baseIntent.getStringExtra("com.ixredex.DESCRIPTION"));
        intent.putExtra("com.ixredex.NOTIFICATION_ID", -1);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
