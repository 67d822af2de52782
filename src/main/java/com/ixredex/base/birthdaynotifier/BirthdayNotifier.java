/*
 * Posts and refreshes status-bar notifications for contact events of four types that fall on the
 * current day, keeping per-event state in the application's BirthdayNotificationStorage under keys
 * built from name, year and day of year. refresh first creates or reposts a notification for each
 * of today's events. It then revisits the stored keys that none of today's events matched: entries
 * marked deleted are removed from storage, and the rest are reposted. Each notification uses a
 * custom RemoteViews layout whose text colours and sizes are read once, in the constructor, from
 * the platform's default notification layout. processedKeys stops one instance from reposting the
 * same key for today's events more than once.
 */
package com.ixredex.base.birthdaynotifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.ContactName;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.util.EventComparator;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.widget.EventTextHelper;
import com.ixredex.base.view.widget.IntentFactory;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BirthdayNotifier {

	private static final Logger logger = Logs.getLogger(BirthdayNotifier.class);
	/**
	 * Used both for the Android O+ channel and for the builder, so the two must stay equal.
	 */
	private static final String CHANNEL_ID = "birthday";
	protected final AgendaApplication context;
	/**
	 * Filled only after a successful notify and never cleared, so processTodaysEvent reposts a
	 * given key at most once per notifier instance.
	 */
	private final Set<String> processedKeys = new HashSet<String>();
	private final NotificationTextStyle textStyles = new NotificationTextStyle();
	
	public BirthdayNotifier(AgendaApplication context) {
		this.context = context;
		// Measured once here; if measuring fails, the fields keep whatever values were set before
		// the failure.
		textStyles.measure(context);
	}
	
	/**
	 * Does nothing when the birthday setting is off, and leaves already posted notifications as
	 * they are.
	 */
	public void refresh(List<AbstractEvent> events, MutableWidgetSettings settings) {
		logger.debug("refresh() refreshing, events count: {}, notification enabled: {}", events.size(), settings.isBirthdayEnabled());
		if (settings.isBirthdayEnabled()) {
			Stopwatch stopwatch = Stopwatch.create();
			BirthdayNotificationStorage storage = getNotificationStore();
			// Every key returned for today's events is removed from this set, so afterwards it
			// holds only stored keys that no event of today matched.
			Set<String> outdated = storage.getKeys();
			// Computed once so that every event and the key built for it are compared against the
			// same day.
			MidnightDate today = new MidnightDate(context.getCurrentDate());
			logger.debug("refresh() today: {}", today);
			for (AbstractEvent event : events) {
				if (isNotifiableEvent(event, today)) {
					try {
						// The key is returned even when no repost is needed, which keeps already
						// handled or deleted keys of today out of the outdated loop.
						String key = processTodaysEvent((ContactEvent)event, today, settings);
						outdated.remove(key);
						logger.debug("refresh() processed today's event with key {}", key);
					} catch (CorruptedNotificationException e) {
						logger.warn("Could not process today's event [{}]: birthday notification data is corrupted", event);
					}
				}
			}
			for (String key : outdated) {
				try {
					BirthdayNotificationData data = storage.load(key);
					// A key whose data loads as null is skipped without any action.
					if (data != null) {
						if (data.isDeleted()) {
							// A deleted entry is removed only when its key was not matched today;
							// a deleted entry for today stays stored, so processTodaysEvent finds
							// it and does not post it again.
							storage.delete(key);
							logger.debug("refresh() removed deleted overdue key {}", key);
						} else {
							// Reposting under the stored notification id replaces the existing
							// notification rather than adding a second one.
							Pair<String, Integer> texts = EventTextHelper.formatContactDate(data.getContactEvent(), true, true, context);
							updateNotification(data, key, texts.first, texts.second, settings);
							logger.debug("refresh() updated notification for overdue key {}", key);
						}
					}
				} catch (CorruptedNotificationException e) {
					logger.warn("Could not process outdated event with key [{}]: it's birthday notification data is corrupted", key);
				}
			}
			logger.debug("refresh() done in {}ms", stopwatch.elapsedMillis());
		}
	}
	
	/**
	 * Builds the tap intent and the delete intent, ensures the channel exists, posts under the
	 * stored id and records the key. Any exception is logged and swallowed; the key is then not
	 * added to processedKeys, so a later refresh tries again.
	 */
	private void updateNotification(BirthdayNotificationData data, String key, String dateText, int iconId, MutableWidgetSettings settings) {
		logger.debug("updateNotification() data: {}", data);
		try {
			ContactEvent event = data.getContactEvent();
			String name = EventTextHelper.getNameFormatter(settings.getNameFormat()).formatName(event.getStructuredName());
			IntentFactory intentFactory = context.getUiFactory().createIntentFactory();
			Notification notification = buildNotification(data, name, dateText, iconId, intentFactory.createContactDialogPendingIntent(event, name, dateText, data.getNotificationId(), key, context));
			// Fires when the user dismisses the notification and carries the key, which
			// BirthdayNotificationDeletionReceiver hands to markDeleted.
			notification.deleteIntent = intentFactory.createBirthdayDeletePendingIntent(key, context);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels are required from Android O on; creating a channel whose id already exists
			// is allowed, so this can run before every post.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.f_configuration_birthday_alert_title), NotificationManager.IMPORTANCE_DEFAULT));
			}
			manager.notify(data.getNotificationId(), notification);
			// Recorded only after notify returned, so failed posts are not treated as done.
			processedKeys.add(key);
		} catch (Exception e) {
			logger.error("updateNotification() ", e);
		}
	}
	
	/**
	 * Has three outcomes: a stored entry that is deleted or already posted by this instance is
	 * left alone; any other stored entry gets today's date, is saved and reposted with its old id;
	 * and an unknown key gets a new id, is saved and posted. Load and save failures surface as
	 * CorruptedNotificationException.
	 */
	private String processTodaysEvent(ContactEvent event, MidnightDate today, MutableWidgetSettings settings) throws CorruptedNotificationException {
		String key = buildNotificationKey(event);
		BirthdayNotificationData data = getNotificationStore().load(key);
		Pair<String, Integer> texts = EventTextHelper.formatContactDate(event, true, false, context);
		if (data != null) {
			if (data.isDeleted() || processedKeys.contains(key)) {
				logger.debug("processTodaysEvent() No refresh of notification of birthday with key {} and id {} required: it's been already refreshed today or deleted", key, data.getNotificationId());
			} else {
				logger.debug("REMOVE ME: Processing notification for key [" + key + "] of event [" + event + "]");
				data.setDate(today);
				getNotificationStore().save(key, data);
				updateNotification(data, key, texts.first, texts.second, settings);
			}
		} else {
			data = new BirthdayNotificationData(NotificationIdGenerator.nextNotificationId(context), event, new MidnightDate(today));
			getNotificationStore().save(key, data);
			updateNotification(data, key, texts.first, texts.second, settings);
		}
		return key;
	}
	
	/**
	 * True only for the four listed types when the event begins on the same day as today.
	 */
	private boolean isNotifiableEvent(AbstractEvent event, CalendarDate today) {
		return (event.getType() == EventType.BIRTHDAY
				|| event.getType() == EventType.ANNIVERSARY
				|| event.getType() == EventType.CUSTOM
				|| event.getType() == EventType.OTHER)
				&& EventComparator.isSameDay(event.getBeginTime(), today);
	}
	
	private BirthdayNotificationStorage getNotificationStore() {
		return ((AgendaApplication)context.getApplicationContext()).getBirthdayNotificationStorage();
	}
	
	/**
	 * For first name A, last name B and an event on day 45 of its year, the key is
	 * "A.B.<year>-45". Contacts with identical first and last names share a key on the same day,
	 * and a null name part appears as "null".
	 */
	private String buildNotificationKey(ContactEvent event) {
		ContactName contactName = event.getStructuredName();
		return contactName.getFirstName() + "." + contactName.getLastName() + "." + event.getBeginTime().getYear() + "-" + event.getBeginTime().getDayOfYear();
	}
	
	/**
	 * Sets the content title as well as the custom view, with the contact photo as the large
	 * image.
	 */
	protected Notification buildNotification(BirthdayNotificationData data, String title, String text, int iconId, PendingIntent intent) {
		Bitmap largeBitmap = EventTextHelper.getContactPhoto(data.getContactEvent(), context);
		logger.debug("buildNotification() width: {}, height: {}", largeBitmap.getWidth(), largeBitmap.getHeight());
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setSmallIcon(R.drawable.application_notification_icon);
		notificationBuilder.setContent(buildRemoteViews(title, text, iconId, largeBitmap));
		notificationBuilder.setContentIntent(intent);
		return notificationBuilder.build();
	}
	
	/**
	 * Fills the layout's two texts, photo and event icon, then applies the measured styles. The
	 * setTextSize calls pass sp values, because TextView.setTextSize(float) reads its argument as
	 * sp.
	 */
	private RemoteViews buildRemoteViews(String contactName, String dateText, int iconId, Bitmap contactPhoto) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_content_view);
		views.setTextViewText(R.id.notification_text_title, contactName);
		views.setTextViewText(R.id.notification_text_description, dateText);
		views.setImageViewBitmap(R.id.notification_image_large, contactPhoto);
		views.setImageViewResource(R.id.notification_icon, iconId);
		
		views.setTextColor(R.id.notification_text_title, textStyles.titleColor);
		views.setFloat(R.id.notification_text_title, "setTextSize", textStyles.titleSize);
		views.setTextColor(R.id.notification_text_description, textStyles.descriptionColor);
		views.setFloat(R.id.notification_text_description, "setTextSize", textStyles.descriptionSize);
		return views;
	}
	
	// Reads the text colors and sizes of the platform's default notification layout
	private static class NotificationTextStyle {

		/**
		 * Stays -1 until measure assigns it; readDefaults assigns it before anything else is read.
		 */
		private int titleColor = -1;
		private float titleSize = -1;
		private int descriptionColor = -1;
		private float descriptionSize = -1;
	
		/**
		 * Renders a throwaway notification with the texts "TITLE" and "DESCRIPTION" through its
		 * contentView and copies colour and size from the TextViews that show those texts.
		 * readDefaults runs first, so a text that is not found keeps the plain TextView values.
		 * Sizes are converted from pixels to sp; for example 42 px at scaledDensity 3 gives 14 sp.
		 */
		private void measure(Context context) {
			try {
				readDefaults(context);
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).
						getDefaultDisplay().getMetrics(metrics);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle("TITLE");
				builder.setContentText("DESCRIPTION");
				Notification testNotification = builder.build();
				LinearLayout parent = new LinearLayout(context);
				// Inflates the RemoteViews into real views; the LinearLayout is only there as the
				// parent for inflation.
				View testView = testNotification.contentView.apply(context, parent);
				ViewGroup testGroup = (ViewGroup)testView;
				
				TextView titleView = findTextView("TITLE", testGroup);
				if (titleView != null) {
					titleColor = titleView.getTextColors().getDefaultColor();
					titleSize = titleView.getTextSize() / metrics.scaledDensity;
				}
				TextView descriptionView = findTextView("DESCRIPTION", testGroup);
				if (descriptionView != null) {
					descriptionColor = descriptionView.getTextColors().getDefaultColor();
					descriptionSize = descriptionView.getTextSize() / metrics.scaledDensity;
				}
				// Detaches anything the inflation attached to the temporary parent.
				parent.removeAllViews();
			} catch (Exception e) {
				logger.error("init() ", e);
			}
		}
		
		/**
		 * Searches depth first for the first TextView whose text equals key exactly. Each call
		 * that ends without a match logs, so a miss deep in the tree logs at every level on the
		 * way back up.
		 */
		private TextView findTextView(String key, ViewGroup parent) {
			TextView result = null;
			for (int index = 0 ; index < parent.getChildCount() ; index++) {
				View child = parent.getChildAt(index);
				if (child instanceof TextView) {
					if (key.equals(((TextView)child).getText().toString())) {
						result = (TextView)child;
						break;
					}
				} else if (child instanceof ViewGroup) {
					result = findTextView(key, (ViewGroup)child);
					if (result != null) {
						break;
					}
				}
			}
			if (result == null) {
				logger.debug("findView() failed to find view for {}", key);
			}
			return result;
		}
		
		/**
		 * Uses a plain TextView's size and colour for both title and description.
		 */
		private void readDefaults(Context context) {
			TextView defaultView = new TextView(context);
			descriptionSize = defaultView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
			titleColor = defaultView.getTextColors().getDefaultColor();
			titleSize = descriptionSize;
			descriptionColor = titleColor;
		}
	}
}
