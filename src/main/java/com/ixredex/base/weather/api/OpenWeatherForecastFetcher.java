/*
 * Implements ForecastFetcher against the OpenWeatherMap web API in metric units. fetch makes two
 * HTTP requests: one for current conditions, which becomes a single CurrentWeatherFact, and one
 * for the daily forecast, which becomes a WeatherEvent for each day the date check keeps. Both are
 * returned in one Fae. Queries go by coordinates when the query has them and by place name
 * otherwise. City names come from reverse geocoding the query's coordinates when that yields a
 * locality, and from the response otherwise. API weather codes are mapped to WeatherCondition
 * values, and unlisted codes become UNKNOWN.
 */
package com.ixredex.base.weather.api;

import android.content.Context;

import com.ixredex.base.connector.FetchException;
import com.ixredex.base.connector.ResponseException;
import com.ixredex.base.weather.ReverseGeocoder;
import com.ixredex.base.weather.WeatherCondition;
import com.ixredex.base.weather.WeatherInfo;
import com.ixredex.base.weather.WeatherQuery;
import com.ixredex.base.weather.forecast.ForecastFetcher;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.model.fae.WeatherEvent;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.util.WebUtils;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.util.parser.DateTimeUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenWeatherForecastFetcher implements ForecastFetcher {

	private static final Logger logger = Logs.getLogger(OpenWeatherForecastFetcher.class);
	/**
	 * Consulted for every response that has coordinates, so one fetch can call it twice.
	 */
	private ReverseGeocoder locationResolver;
	
	public OpenWeatherForecastFetcher(Context context) {
		locationResolver = new ReverseGeocoder(context);
	}
	
	@Override
	public Fae fetch(WeatherQuery query) throws IOException, JSONException  {
		// A null query is rejected before any logging or network access.
		if (query == null) {
			throw new IllegalArgumentException("null query");
		}
		logger.debug("fetch() {}", query);
		Stopwatch stopwatch = Stopwatch.create();
		List<AbstractEvent> events = new ArrayList<AbstractEvent>();

		List<AbstractFact> facts = new ArrayList<AbstractFact>();
		// Current weather is requested first; if it throws, the forecast is never requested, and
		// on success facts always holds exactly one element.
		facts.add(fetchCurrentWeather(query));
		events.addAll(buildEvents(query));
		logger.debug("fetch() fetched {} events and {} facts in {}ms", events.size(), facts.size(), stopwatch.elapsedMillis());
		return new Fae(events, facts);
	}

	private List<AbstractEvent> buildEvents(WeatherQuery query) throws IOException, JSONException {
		List<AbstractEvent> events = new ArrayList<AbstractEvent>();
		// Expects a city object with a name, and a list whose entries hold dt in Unix seconds,
		// temp with min and max, and a weather array with an id.
		JSONObject dailyForecast = getWeatherJson(query, false);
		JSONObject cityData = dailyForecast.getJSONObject("city");
		String name = cityData.getString("name");
		String cityName = resolveCityName(query, name);
		CalendarDate today = CalendarDate.now();
		JSONArray listObj = dailyForecast.getJSONArray("list");
		
		for (int i = 0; i < listObj.length(); i++){
			JSONObject listItemObj = listObj.getJSONObject(i);
			long timeInSec = listItemObj.getLong("dt");
		
			Calendar calendar = Calendar.getInstance();
			// Seconds times 1000 gives milliseconds, and Calendar.getInstance places them in the
			// device's default time zone.
			calendar.setTimeInMillis(timeInSec * 1000);
			CalendarDate date = CalendarDate.fromCalendar(calendar);
			// Entries for which daysBetween(date, today) is negative are skipped without error.
			if (DateTimeUtils.daysBetween(date, today) >= 0) {
				JSONObject temperature = listItemObj.getJSONObject("temp");
				// Math.round rounds halves upward, so 12.5 gives 13 and -3.5 gives -3.
				int minTemperature = (int)Math.round(temperature.getDouble("min"));
				int maxTemperature = (int)Math.round(temperature.getDouble("max"));
				JSONArray weather = listItemObj.getJSONArray("weather");
				// Only the first weather entry's id decides the condition.
				JSONObject object = weather.getJSONObject(0);
				int weatherCode = object.getInt("id");
				WeatherCondition weatherCondition = toCondition(weatherCode);
				// The three Integer.MIN_VALUE arguments fill fields this code does not read from
				// the forecast.
				WeatherInfo weatherInfo = new WeatherInfo(weatherCondition, minTemperature, maxTemperature, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, cityName);
				events.add(new WeatherEvent(date, weatherInfo));
			}
		}
		return events;
	}

	/**
	 * A locality from the geocoder wins; a null result falls back to the name from the response.
	 */
	private String resolveCityName(WeatherQuery query, String defaultValue) {
		String resolved = null;
		if (query.hasCoordinates()) {
			resolved = locationResolver.lookupLocality(query.getLatitude(), query.getLongitude());
		}
		return resolved != null ? resolved : defaultValue;
	}
	
	private CurrentWeatherFact fetchCurrentWeather(WeatherQuery query) throws IOException, JSONException {
		JSONObject rootObject = getWeatherJson(query, true);
		// A body without "main" is treated as an error, and the whole JSON text becomes the
		// exception message.
		if (!rootObject.has("main")) {
			throw new ResponseException(rootObject.toString());
		}
		JSONObject mainObject = rootObject.getJSONObject("main");
		int temperature = (int)Math.round(mainObject.getDouble("temp"));
		JSONArray weatherArray = rootObject.getJSONArray("weather");
		JSONObject weatherObject = weatherArray.getJSONObject(0);
		int weatherCode = weatherObject.getInt("id");
		String cityName = rootObject.getString("name");
		String resolvedCityName = resolveCityName(query, cityName);
		return new CurrentWeatherFact(resolvedCityName, temperature, toCondition(weatherCode));
	}

	/**
	 * HttpURLConnection raises FileNotFoundException for a 404 response; that case is wrapped in
	 * FetchException, and other IOExceptions pass through unchanged.
	 */
	private JSONObject getWeatherJson(WeatherQuery query, boolean currentOnly) throws IOException, JSONException {
		logger.debug("getForecast() {} {}", currentOnly ? "current" : "daily", query);
		try {
			return WebUtils.readJson(openWeatherConnection(query, currentOnly));
		} catch (FileNotFoundException e) {
			throw new FetchException(e);
		}
	}

	/**
	 * Each listed API code maps to one condition. A code outside the lists, such as 622, is logged
	 * as a warning and gives UNKNOWN, so this method never returns null.
	 */
	private WeatherCondition toCondition(int weatherCode) {
		WeatherCondition weatherCondition = null;
		
		if (weatherCode == 200 /*thunderstorm with light rain*/ ||
			weatherCode == 201 /*thunderstorm with rain*/ || 
			weatherCode == 202 /*thunderstorm with heavy rain*/ ||
			weatherCode == 230 /*thunderstorm with light drizzle*/ ||
			weatherCode == 231 /*thunderstorm with drizzle*/ ||
			weatherCode == 232 /*thunderstorm with heavy drizzle*/) {
			weatherCondition = WeatherCondition.THUNDERSTORM_RAIN;
		
		//selected to be THUNDERSTORM
		} else if (weatherCode == 210 /*light thunderstorm*/ ||
			weatherCode == 211 /*thunderstorm*/ ||
			weatherCode == 212 /*heavy thunderstorm*/ ||
			weatherCode == 221 /*ragged thunderstorm*/) {
			weatherCondition = WeatherCondition.THUNDERSTORM;
		
		//selected to be CLOUDY_DRIZZLE
		} else if (weatherCode == 300 /*light intensity drizzle*/ || 
			weatherCode == 301 /*drizzle*/ ||
			weatherCode == 302 /*heavy intensity drizzle*/ || 
			weatherCode == 310 /*light intensity drizzle rain*/ ||
			weatherCode == 311 /*drizzle rain*/ ||
			weatherCode == 312 /*heavy intensity drizzle rain*/ ||
			weatherCode == 321 /*shower drizzle*/) {
			weatherCondition = WeatherCondition.CLOUDY_DRIZZLE;
			
		//selected to be RAIN	
		} else if (weatherCode == 500 /*light rain*/ ||
			weatherCode == 501 /*moderate rain*/ ||
			weatherCode == 502 /*heavy intensity rain*/ ||
			weatherCode == 503 /*very heavy rain*/ ||
			weatherCode == 504 /*extreme rain*/) {
			weatherCondition = WeatherCondition.RAIN;
			
		//selected to be SLEET
		} else if (weatherCode == 511 /*freezing rain*/) {
			weatherCondition = WeatherCondition.SLEET;
			
		//selected to be CLOUDY_RAIN	
		} else if (weatherCode == 520 /*light intensity shower rain*/ ||
			weatherCode == 521 /*shower rain*/ ||
			weatherCode == 522 /*heavy intensity shower rain*/) {
			weatherCondition = WeatherCondition.CLOUDY_RAIN;
			
		//selected to be LIGHT_SNOW
		} else if (weatherCode == 600 /*light snow*/) {
			weatherCondition = WeatherCondition.LIGHT_SNOW;
		
		//selected to be CLOUDY_SNOW
		} else if (weatherCode == 601 /*snow*/ ||
			weatherCode == 602 /*heavy snow*/ ||
			weatherCode == 621 /*shower snow*/) {
			weatherCondition = WeatherCondition.CLOUDY_SNOW;
			
		//selected to be CLOUDY_SLEET	
		} else if (weatherCode == 611 /*sleet*/) {
			weatherCondition = WeatherCondition.CLOUDY_SLEET;
			
		//treating these as MIST
		} else if (weatherCode == 701 /*mist*/ ||
			weatherCode == 711 /*smoke*/ ||
			weatherCode == 721 /*haze*/ ||
			weatherCode == 731 /*sand/dust whirls*/) {
			weatherCondition = WeatherCondition.MIST;
			
		//selected to be FOG
		} else if (weatherCode == 741 /*fog*/) {
			weatherCondition = WeatherCondition.FOG;
			
		//selected to be SUNNY
		} else if (weatherCode == 800 /*sky is clear*/) {
			weatherCondition = WeatherCondition.SUNNY;
			
		//selected to be PARTLY_CLOUDY	
		} else if (weatherCode == 801 /*few clouds*/) {
			weatherCondition = WeatherCondition.PARTLY_CLOUDY;
			
		//treating these as CLOUDY
		} else if (weatherCode == 802 /*scattered clouds*/ ||
			weatherCode == 803 /*broken clouds*/ ||
			weatherCode == 804 /*overcast clouds*/) {
			weatherCondition = WeatherCondition.CLOUDY;
		
		} else {
			logger.warn("Unrecognized weather code {}: returning {} weather condition", weatherCode, WeatherCondition.UNKNOWN);
			weatherCondition = WeatherCondition.UNKNOWN;
		}
		return weatherCondition;
	}

	private HttpURLConnection openWeatherConnection(WeatherQuery query, boolean currentOnly) throws IOException {
		// Coordinates take precedence; a name is URL-encoded as UTF-8, so "New York" is sent as
		// "New+York".
		String params = query.hasCoordinates() ? 
				"lat=" + query.getLatitude() + "&lon=" + query.getLongitude() :
				"q=" + URLEncoder.encode(query.getName(), "UTF-8");
		String urlString;
		if (currentOnly) {
			// The base URL can be overridden through the com.ixredex.weather.url system property;
			// both endpoints share it.
			urlString = System.getProperty("com.ixredex.weather.url", "http://api.openweathermap.org") + "/data/2.5/weather?APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric&"
					+ params;
		} else {
			urlString = System.getProperty("com.ixredex.weather.url", "http://api.openweathermap.org") + "/data/2.5/forecast/daily?APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric&"
					+ params;
		}
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Five-second connect and read limits make a stalled server fail with a
		// SocketTimeoutException instead of blocking the caller.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection;
	}
}
