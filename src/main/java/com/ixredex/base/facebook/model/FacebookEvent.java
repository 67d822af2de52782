/*
 * Gson-mapped Facebook event with id, name, nested place and start and end times kept as raw
 * strings; fields are set only by deserialization and read through getters.
 */
package com.ixredex.base.facebook.model;

import com.google.gson.annotations.SerializedName;

public class FacebookEvent
{
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("place")
	private FacebookPlace place;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FacebookPlace getPlace() {
		return place;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		// Prints only name and place, the place through FacebookPlace's inherited toString.
		return "FacebookJsonEvent{" +
			"name='" + name + '\'' +
			", place='" + place + '\'' +
			'}';
	}
}
