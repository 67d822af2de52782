/*
 * Handles the broadcast for a dismissed birthday notification. It checks the action, reads the
 * notification key from the intent extra and asks the application's shared
 * BirthdayNotificationStorage to mark that key deleted.
 */
package com.ixredex.base.birthdaynotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class BirthdayNotificationDeletionReceiver extends BroadcastReceiver {

	private static final Logger logger = Logs.getLogger(BirthdayNotificationDeletionReceiver.class);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debug("onReceive() intent: {}", intent);
		if ("ACTION_NOTIFICATION_DELETED".equals(intent.getAction())) {
			String key = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_0");
			if (key != null) {
				try {
					getNotificationStore(context).markDeleted(key);
				} catch (CorruptedNotificationException e) {
					logger.warn("Could not process intent {} for key {}: birthday notification data for this key is corrupted", "ACTION_NOTIFICATION_DELETED", key);
				}
			} else {
				// Without a key nothing can be marked, so the intent is logged as an error and
				// otherwise ignored.
				logger.error("onReceive() ", new IllegalArgumentException("key is missing in intent"));
			}
		} else {
			// Any other action is rejected the same way, with no storage access.
			logger.error("onReceive() ", new IllegalArgumentException("unexpected action: '" + intent.getAction() + "'"));
		}
	}

	private BirthdayNotificationStorage getNotificationStore(Context context) {
		return ((AgendaApplication)context.getApplicationContext()).getBirthdayNotificationStorage();
	}
}
