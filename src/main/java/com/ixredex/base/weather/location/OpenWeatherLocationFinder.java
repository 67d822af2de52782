/*
 * Searches OpenWeatherMap's find endpoint for places matching a query and turns each result into a
 * Location. No exception escapes findLocations: file-not-found and socket failures are logged at
 * debug level and all others at error level. The locations parsed before a failure are still
 * returned, which can be an empty list.
 */
package com.ixredex.base.weather.location;

import com.ixredex.base.util.WebUtils;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.location.Location;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenWeatherLocationFinder implements LocationFinder {

	private static final Logger logger = Logs.getLogger(OpenWeatherLocationFinder.class);
	@Override
	public List<Location> findLocations(String query) {
		List<Location> locations = new ArrayList<Location>();
		try {
			JSONObject rootObject = WebUtils.readJson(buildSearchConnection(query));
			logger.debug("findLocations() rootObject: {}", rootObject);
			// optJSONArray gives null when "list" is missing or not an array, which leads to an
			// empty result.
			JSONArray data = rootObject.optJSONArray("list");
			if (data == null) {
				logger.error("findLocations() no list");
			} else {
				logger.debug("findLocations() # of results {}", data == null ? 0 : data.length());
				for (int index = 0 ; index < data.length(); index ++) {
					// opt gives null for a missing element; an entry that is not a JSONObject
					// produces a null Location and is logged and skipped.
					Location location = parseLocation(data.opt(index));
					if (location == null) {
						logger.error("findLocations() result # {} is null: {}", index, data.get(index));
					} else {
						locations.add(location);
					}
				}
			}
		}catch (Exception e) {
			if ((e instanceof FileNotFoundException) //could not find data on such url
				|| (e instanceof SocketException)) {//no network
				logger.debug("findLocations() {}", e);
			} else {
				logger.error("findLocations() {}", e);
			}
		}
		return locations;
	}
	
	private Location parseLocation(Object result) {
		Location location = null;
		if (!(result instanceof JSONObject)) {
			logger.error("parseResult() unexpected object: {}", result);
		} else {
			JSONObject resultObject = (JSONObject)result;
			// optString returns an empty string for a missing key, while a missing sys or coord
			// object leaves country or the coordinates null; numeric coordinates arrive as their
			// string form.
			String cityName = resultObject.optString("name");
			String owmCode = resultObject.optString("id");
			JSONObject sysObject = resultObject.optJSONObject("sys");
			String country = sysObject != null ? sysObject.optString("country") : null;
			JSONObject coordObject = resultObject.optJSONObject("coord");
			String lat = null;
			String lng = null;
			if (coordObject != null) {
				lat = coordObject.optString("lat");
				lng = coordObject.optString("lon");
			}
			location = new Location(owmCode, cityName, null, country, lat, lng);
		}
		return location;
	}

	/**
	 * A null query makes URLEncoder throw; findLocations catches this, logs it and returns an
	 * empty list.
	 */
	private HttpURLConnection buildSearchConnection(String query) throws IOException {
		String encodedQuery = URLEncoder.encode(query, "UTF-8");
		String urlStr = System.getProperty("com.ixredex.weather.url", "http://api.openweathermap.org") + "/data/2.5/find?APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric&type=like&q="
			+ encodedQuery;
		URL url = new URL(urlStr);
		return (HttpURLConnection)url.openConnection();
	}
}
