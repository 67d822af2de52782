/*
 * Holds one stored birthday notification: the notification id it is posted under, the contact
 * event it announces, the day it was last refreshed, and whether it has been marked deleted.
 */
package com.ixredex.base.birthdaynotifier;

import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.model.MidnightDate;

public class BirthdayNotificationData {

	private int notificationId;
	private ContactEvent contactEvent;
	private MidnightDate date;
	/**
	 * False until setDeleted is called; BirthdayNotifier skips reposting entries with this set and
	 * drops them from storage once they are from an earlier day.
	 */
	private boolean deleted;
	
	public BirthdayNotificationData(int notificationId, ContactEvent event, MidnightDate date) {
		this.notificationId = notificationId;
		this.contactEvent = event;
		this.date = date;
	}
	
	public int getNotificationId() {
		return notificationId;
	}
	
	public ContactEvent getContactEvent() {
		return contactEvent;
	}
	
	public MidnightDate getDate() {
		return date;
	}
	
	public void setDate(MidnightDate date) {
		this.date = date;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public boolean isDeleted() {
		return deleted;
	}
	
	@Override
	public String toString() {
		// The date is left out of this text.
		return "notificationId=" + notificationId + ", event=[" + contactEvent + "], deleted=" + deleted;
	}
}
