/*
 * Holds one Facebook event as read from JSON. The snake_case fields are named after the JSON keys,
 * and the getters expose them under camelCase names. Times and the time zone stay raw strings, and
 * toString prints only the name and place.
 */
package com.ixredex.base.model.facebook.jsonmodel;

/**
 * The JSON object corresponding to a Facebook event.
 */
@SuppressWarnings("UnusedDeclaration")
public class FacebookJsonEvent {

	private String end_time;
	private String id;
	private boolean is_date_only;
	private String name;
	private String place;
	private String start_time;
	private String timezone;
	private String description;

	public String getEndTime() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPlace() {
		return place;
	}

	public String getStartTime() {
		return start_time;
	}

	public String getTimezone() {
		return timezone;
	}

	public boolean isDateOnly() {
		return is_date_only;
	}

	@Override
	public String toString() {
		return "FacebookJsonEvent{" +
				"name='" + name + '\'' +
				", place='" + place + '\'' +
				'}';
	}

}
