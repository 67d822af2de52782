/*
 * Gson target for an events response whose "data" array maps to FacebookEvent objects.
 */
package com.ixredex.base.facebook.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON response
 * { "data": [
 *   "name": "illuminalia",
 *   ...
 * ]
 * }
 */
public class EventsResponse {

	@SerializedName("data")
	private FacebookEvent[] data;

	public FacebookEvent[] getData() {
		return data;
	}
}
