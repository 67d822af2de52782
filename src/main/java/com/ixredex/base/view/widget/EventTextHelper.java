/*
 * Static helpers that turn events, contacts and settings into the text, icons and bitmaps shown in
 * agenda widget rows. Date labels are measured against the current date held by the
 * AgendaApplication. getNameFormatter chooses the NameFormatter that buildContactSpannable later
 * applies, and both row builders tint their leading prefix through applySecondaryColor. Contact
 * photos come from the platform contacts provider, with a bundled default bitmap when none can be
 * read or decoded.
 */
package com.ixredex.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.model.fae.AndroidContactEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.util.EventComparator;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.model.AbstractEventElement;
import com.ixredex.base.view.model.CalendarEventElement;
import com.ixredex.base.view.text.name.DefaultNameFormatter;
import com.ixredex.base.view.text.name.FirstLastNameFormatter;
import com.ixredex.base.view.text.name.LastFirstNameFormatter;
import com.ixredex.base.view.text.name.NameFormatter;
import com.ixredex.common.util.parser.DateTimeUtils;
import com.ixredex.model.CalendarDate;
import com.ixredex.util.Strings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class EventTextHelper
{
	private static final Logger logger = Logs.getLogger(EventTextHelper.class);


	/**
	 * Built once in the static block below and wrapped as unmodifiable, so a caller's add or
	 * remove throws UnsupportedOperationException.
	 */
	public static final Set<EventType> dateEventTypes;
	static {
		Set<EventType> eventTypes = new HashSet<EventType>();
		eventTypes.add(EventType.BIRTHDAY);
		eventTypes.add(EventType.ANNIVERSARY);
		eventTypes.add(EventType.OTHER);
		eventTypes.add(EventType.CUSTOM);
		dateEventTypes = Collections.unmodifiableSet(eventTypes);
	}


	/**
	 * Returns a new mutable map on each call with exactly the keys "small", "medium" and "large";
	 * any other key looks up null.
	 */
	public static Map<String, Integer> createSizeMap(int small, int medium, int large)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("small", small);
		map.put("medium", medium);
		map.put("large", large);
		return map;
	}


	public static CalendarDate getCurrentDate(Context context)
	{
		// Throws ClassCastException if the application object is not an AgendaApplication.
		AgendaApplication mainApp = (AgendaApplication) context.getApplicationContext();
		return mainApp.getCurrentDate();
	}


	/**
	 * Only the exact strings "firstLast" and "lastFirst" select another order; null or any other
	 * value keeps the default formatter, and calling equals on the literal keeps null from
	 * throwing.
	 */
	public static NameFormatter getNameFormatter(String contactNameFormat)
	{
		NameFormatter nameFormatter;
		nameFormatter = new DefaultNameFormatter();
		if ("firstLast".equals(contactNameFormat)) {
			nameFormatter = new FirstLastNameFormatter();
		} else if ("lastFirst".equals(contactNameFormat)) {
			nameFormatter = new LastFirstNameFormatter();
		}
		return nameFormatter;
	}


	/**
	 * Every label ends with a space so a name can follow directly: 0 and 1 give lowercased
	 * today/tomorrow, 2–6 pass days, 7–29 pass whole weeks (20 gives 2), 30 and up pass whole
	 * months (65 gives 2). Negative values land in the day branch.
	 */
	public static String getRelativeDayLabel(int daysBetween, Context context)
	{
		String birthdayAge;
		if (daysBetween == 0) {
			birthdayAge = context.getString(R.string.today).toLowerCase() + ' ';
		} else if (daysBetween == 1) {
			birthdayAge = context.getString(R.string.tomorrow).toLowerCase() + ' ';
		} else if (daysBetween < 7) {
			birthdayAge = String.format(context.getString(R.string._in_xd), daysBetween) + ' ';
		} else if (daysBetween < 30) {
			birthdayAge = String.format(context.getString(R.string._in_xw), daysBetween / 7) + ' ';
		} else {
			birthdayAge = String.format(context.getString(R.string._in_xm), daysBetween / 30) + ' ';
		}
		return birthdayAge;
	}


	/**
	 * The today prefix wins when both apply; the relative prefix is only added for dates before
	 * the current date. Weekday, day of month and month name always follow, then the optional year
	 * and week.
	 */
	public static String formatDate(CalendarDate date, boolean showToday,
		boolean relativeDates, boolean showYear, boolean showWeek, Context context)
	{
		StringBuilder result = new StringBuilder();
		if (EventComparator.isSameDay(date, getCurrentDate(context)) && showToday) {
			result.append(context.getString(R.string.today));
			result.append(", ");
		} else if (date.compareFields(getCurrentDate(context)) < 0 && relativeDates) {
			// The count is bucketed the same way as in getRelativeDayLabel: 1 is yesterday, under
			// 7 counts days, under 30 counts weeks, anything larger counts 30-day months.
			int daysBetween = DateTimeUtils.daysBetween(getCurrentDate(context), date);
			if (daysBetween == 1) {
				result.append(context.getString(R.string.yesterday));
			} else if (daysBetween < 7) {
				result.append(context.getString(R.string.xd_ago, daysBetween));
			} else if (daysBetween < 30) {
				daysBetween /= 7;
				result.append(context.getString(R.string.xw_ago, daysBetween));
			} else {
				int months = daysBetween / 30;
				result.append(context.getString(R.string.xm_ago, months));
			}
			result.append(", ");
		}
		// The weekday array is indexed with getDayOfWeek minus one and the month array with
		// getMonth as is, so these lookups expect a 1-based weekday and a 0-based month.
		result.append(context.getResources().getStringArray(R.array.week_day_array)[date.getDayOfWeek() - 1]);
		result.append(", ");
		result.append(date.getDayOfMonth());
		result.append(' ');
		result.append(context.getResources().getStringArray(R.array.month_array)[date.getMonth()]);
		if (showYear) {
			result.append(", ");
			result.append(date.getYear());
		}
		if (showWeek) {
			result.append(" (Week ").append(date.getWeekOfYear()).append(")");
		}		
		return result.toString();
	}


	/**
	 * Birthday, anniversary and custom events get their own icons; every other type, OTHER
	 * included, shares one fallback icon. A null type throws NullPointerException in the switch.
	 */
	public static int getEventIcon(EventType eventType)
	{
		int eventTypeIcon;
		switch(eventType) {
		case BIRTHDAY:
			eventTypeIcon = R.drawable.icon_small_birthday_large;
			break;
		case ANNIVERSARY:
			eventTypeIcon = R.drawable.icon_small_anniversary_large;
			break;
		case CUSTOM:
			eventTypeIcon = R.drawable.icon_small_custom_large;
			break;
		default:
			eventTypeIcon = R.drawable.icon_small_other_medium;
		}
		return eventTypeIcon;
	}


	public static Pair<String, Integer> formatContactDate(
		ContactEvent contactEvent, boolean showToday, boolean relativeDates, Context context)
	{
		String dateStr = formatDate(contactEvent.getBeginTime(), showToday, relativeDates, false, false, context);
		// Integer.MIN_VALUE means no birth year is known, so no age is appended; otherwise the age
		// is the event's year minus the birth year, e.g. a birth year 30 before it gives 30.
		int numericLabel = contactEvent.getBirthYear();
		if (Integer.MIN_VALUE != numericLabel) {
			// years elapsed since the original event
			int age = contactEvent.getBeginTime().getYear() - numericLabel;
			dateStr += ", " + String.format(context.getString(R.string._xy), age) + ' ';
		}
		return new Pair<String, Integer>(dateStr, getEventIcon(contactEvent.getType()));
	}


	public static Bitmap getContactPhoto(ContactEvent contactEvent, Context context)
	{
		// Only events from the platform address book carry a contact id to look up; any other
		// ContactEvent gets the default photo.
		if (contactEvent instanceof AndroidContactEvent) {
			long contactId = ((AndroidContactEvent) contactEvent).getContactId();
			return loadContactPhoto(contactId, context);

		} else{
			return getDefaultContactPhoto(context);
		}
	}


	public static Bitmap loadContactPhoto(long contactId, Context context)
	{
		Bitmap result = null;
		// The platform call returns null when the contact has no photo; that case is logged and
		// then covered by the fallback below.
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactId));
		InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
		if (inputStream == null) {
			logger.warn("getContactPhoto() failed to open stream for {}", uri);

		} else {
			InputStream is = new BufferedInputStream(inputStream);
			try {
				result = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		// decodeStream returns null for data it cannot decode, so both the missing-stream and
		// undecodable cases end with the default photo.
		if (null == result) {
			result = getDefaultContactPhoto(context);
		}
		return result;
	}


	public static Bitmap getDefaultContactPhoto(Context context)
	{
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_default_photo);
	}


	/**
	 * Tints indexes 0 to start − 1, which is the prefix without its trailing space: for "9:00 "
	 * with start 5 the span covers "9:00". A start of 0 means there is no prefix, and nothing is
	 * tinted.
	 */
	private static void applySecondaryColor(Context context, SpannableStringBuilder sb, int start, int end)
	{
		if(start > 0) {
			int colorSecondary = context.getResources().getColor(R.color.list_item_text_secondary_color);
			sb.setSpan(new ForegroundColorSpan(colorSecondary), 0, start - 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * The 24-hour form zero-pads the hour (9:05 gives "09:05"). The 12-hour form maps hours 0 and
	 * 12 to 12 and appends am or pm with no space (0:30 gives "12:30am", 13:05 gives "1:05pm").
	 */
	private static String formatTime(CalendarDate date, MutableViewSettings viewSettings) {
		String timeStr;
		if (viewSettings.is24HourFormat()) {
			timeStr = (date.getHour() < 10 ? "0" + date.getHour() : date.getHour()) + (date.getMinute() < 10 ? ":0" + date.getMinute(): ":" + date.getMinute());
		} else {
			boolean am = date.getHour() < 12;
			timeStr = ((am ? date.getHour() : date.getHour() - 12) ==  0 ? 12 : (am ? date.getHour() : date.getHour() - 12)) +  (date.getMinute() < 10 ? ":0" + date.getMinute(): ":" + date.getMinute()) + (am ? "am" : "pm");
		}
		return timeStr;
	}

	/**
	 * All-day rows (all-day events, and the days a longer event covers whole) get no time prefix.
	 * Other rows get "begin–end ", with the dash and end time dropped when begin equals end.
	 */
	public static SpannableStringBuilder buildCalendarSpannable(
		CalendarEventElement calendarEventElement, 
		MutableWidgetSettings widgetSettings,
		MutableViewSettings viewSettings,
		Context context)
	{
		SpannableStringBuilder result = new SpannableStringBuilder();
		if (	!calendarEventElement.isAllDay()) {
			result.append(
				formatTime(calendarEventElement.getBeginTime(), viewSettings));
			// The times are compared with equals, so a zero-length event shows only its start
			// time.
			if (!calendarEventElement.getBeginTime().equals(calendarEventElement.getEndTime())) {
				result.append('\u2013');
				result.append(
					formatTime(calendarEventElement.getEndTime(), viewSettings));
			}
			result.append(' ');
		}
		// Only the time prefix before this index gets the secondary tint; the title and location
		// keep the default color.
		int secondaryStart = result.length();
		String eventTitle = calendarEventElement.getEvent().getTitle();
		if (Strings.isBlank(eventTitle)) {
			eventTitle = context.getString(R.string.not_title);
		}
		result.append(eventTitle);
		// The location is added as " @ location" only when the widget shows locations and the
		// location is not blank.
		if (widgetSettings.isEventLocationShown()) {
			String location = calendarEventElement.getEvent().getLocation();
			if (!Strings.isBlank(location)) {
				result.append(" @ ");
				result.append(location);
			}
		}
		applySecondaryColor(context, result, secondaryStart, result.length());
		return result;
	}
	
	/**
	 * Measures the event against appComponent. The birthday tab prefixes the day and the
	 * three-letter month, and that tab and in-advance elements also add the relative day label.
	 * The whole prefix is tinted; the name and age are not.
	 */
	public static SpannableStringBuilder buildContactSpannable(
		Context context,
		AbstractEventElement contactEvent,
		WidgetTab widgetTab,
		CalendarDate appComponent,
		NameFormatter nameFormatter)
	{
		ContactEvent event = (ContactEvent) contactEvent.getEvent();
		CalendarDate eventDate = event.getBeginTime();
		int daysBetween = DateTimeUtils.daysBetween(eventDate, appComponent);
		logger.debug("buildContactSpannable() {} for {}", daysBetween, contactEvent);
		String formattedName = nameFormatter.formatName(event.getStructuredName());
		SpannableStringBuilder result = new SpannableStringBuilder();
		if (WidgetTab.BIRTHDAY == widgetTab) {
			result.append(Integer.toString(eventDate.getDayOfMonth()));
			result.append(' ');
			result.append(context.getResources().getStringArray(R.array.month_3_letter_array)[eventDate.getMonth()]);
			result.append(", ");
		}
		if(WidgetTab.BIRTHDAY == widgetTab || contactEvent.isInAdvance()) {
			String relativeDayLabel = getRelativeDayLabel(daysBetween, context);
			logger.debug("For in-advance element with begin time [" + contactEvent.getEvent().getBeginTime() + "] the birthday in text is '" +  relativeDayLabel + "'");
			result.append(relativeDayLabel);
		}
		int secondaryStart = result.length();
		result.append(formattedName);
		int secondaryEnd = result.length();
		// This follows the same birth-year rule as formatContactDate, with the age shown in
		// parentheses.
		int numericLabel = event.getBirthYear();
		if (Integer.MIN_VALUE != numericLabel) {
			result.append(" (");
			result.append(Integer.toString(event.getBeginTime().getYear() - numericLabel));
			result.append(')');
		}
		applySecondaryColor(context, result, secondaryStart, secondaryEnd);
		return result;
	}


	/**
	 * The 4x2 check runs before 4x3, and a widget that matches neither is reported as 4x4.
	 */
	public static String getWidgetName(int appWidgetId, Context context)
	{
		String widgetSize = "4x4";
		if (WidgetHelper.hasWidget4x2(appWidgetId, context)) {
			widgetSize = "4x2";
		} else if (WidgetHelper.hasWidget4x3(appWidgetId, context)) {
			widgetSize = "4x3";
		}
		return context.getString(R.string.widget_name, "" + appWidgetId, widgetSize);
	}


	// e.g. "America/New_York" -> "New York"; ids without a region prefix are returned unchanged
	static String getCityName(TimeZone timeZone)
	{
		String ret;
		String id = timeZone.getID();
		// Only the first slash splits, so "America/Argentina/Buenos_Aires" becomes
		// "Argentina/Buenos Aires".
		int slash = id.indexOf('/');
		if (slash < 0) {
			ret = id;
		} else {
			slash++;
			ret = id.substring(slash, id.length()).replace('_', ' ');
		}
		return ret;
	}


	/**
	 * Only these ten minute values have labels; any other value, 0 included, throws
	 * IllegalArgumentException.
	 */
	public static String getReminderText(int reminderMinutes, Context context) {
		int resourceId;
		if (reminderMinutes == 1) {
			resourceId = R.string.one_minute;
		} else if (reminderMinutes == 2) {
			resourceId = R.string.two_minutes;
		} else if (reminderMinutes == 5) {
			resourceId = R.string.five_minutes;
		} else if (reminderMinutes == 10) {
			resourceId = R.string.ten_minutes;
		} else if (reminderMinutes == 15) {
			resourceId = R.string.fifteen_minutes;
		} else if (reminderMinutes == 20) {
			resourceId = R.string.twenty_minutes;
		} else if (reminderMinutes == 30) {
			resourceId = R.string.thirty_minutes;
		} else if (reminderMinutes == 60) {
			resourceId = R.string.one_hour;
		} else if (reminderMinutes == 120) {
			resourceId = R.string.two_hours;
		} else if (reminderMinutes == 180) {
			resourceId = R.string.three_hours;
		} else {
			throw new IllegalArgumentException("unexpected value: " + reminderMinutes);
		}
		return context.getString(resourceId);
	}


	/**
	 * Scales by display density, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	public static float dpToPx(float dp, Context context)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
			.getDisplayMetrics());
	}


	/**
	 * The per-widget setting and the "TOP_BAR" feature must both be on; the feature is not looked
	 * up when the setting is off.
	 */
	public static boolean isTopBarEnabled(AgendaApplication agendaApplication, MutableWidgetSettings widgetSettings)
	{
		return widgetSettings.isTopBarEnabled() && agendaApplication.getFeatures().isEnabled("TOP_BAR");
	}
}
