/*
 * Reads a serialized ContactEvent, the notification id and key, and the title and description
 * texts from the launching intent. It fills the dialog's name, date and photo views, and when a
 * key is present it cancels the system notification and records it as deleted in
 * BirthdayNotificationStorage. All of this happens in onCreate, and the activity keeps no state
 * beyond its logger.
 */
package com.ixredex.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.base.birthdaynotifier.CorruptedNotificationException;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.base.util.Serializer;
import com.ixredex.base.view.widget.EventTextHelper;

/**
 * Shows a contact event: the name and date text it was sent with, and the contact's photo. Opened
 * from a birthday notification (which carries the notification key), it also clears that
 * notification and marks it deleted, as a dismissal would.
 */
public class ContactDialogActivity extends BaseActivity {

    private static final Logger log = Logs.getLogger(ContactDialogActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_dialog);

        Intent intent = getIntent();
        // The event is used only to load the contact photo; the texts shown arrive ready-made in
        // the TITLE and DESCRIPTION extras.
        ContactEvent event = Serializer.deserialize(intent.getByteArrayExtra("com.ixredex.EVENT"));
        // -1 when the extra is missing; the id is passed on only when a key is present too.
        int notificationId = intent.getIntExtra("com.ixredex.NOTIFICATION_ID", -1);
        String notificationKey = intent.getStringExtra("com.ixredex.NOTIFICATION_KEY");
        log.debug("onCreate() event: {}, notification id: {}, key: {}", event, notificationId, notificationKey);

        ((TextView) findViewById(R.id.activity_contact_dialog_name)).setText(intent.getStringExtra("com.ixredex.TITLE"));
        ((TextView) findViewById(R.id.activity_contact_dialog_date)).setText(intent.getStringExtra("com.ixredex.DESCRIPTION"));
        ((ImageView) findViewById(R.id.activity_contact_dialog_photo)).setImageBitmap(EventTextHelper.getContactPhoto(event, this));

        // Only BirthdayNotifier sends a key; the widget's contact click sends id -1 and no key.
        if (notificationKey != null) {
            clearNotification(notificationId, notificationKey);
        }
    }

    /**
     * The notification is cancelled first, so it disappears even if marking it deleted then fails.
     */
    private void clearNotification(int notificationId, String notificationKey) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        // A corrupted stored entry is only logged, so the dialog still opens and shows the
        // contact.
        try {
            ((AgendaApplication) getApplication()).getBirthdayNotificationStorage().markDeleted(notificationKey);
        } catch (CorruptedNotificationException e) {
            log.warn("Could not mark notification with key {} deleted: its birthday notification data is corrupted", notificationKey);
        }
    }
}
