/*
 * Contract for turning a weather query into a Fae of weather events and facts, passing network and
 * JSON errors to the caller.
 */
package com.ixredex.base.weather.forecast;

import com.ixredex.base.weather.WeatherQuery;
import com.ixredex.base.model.fae.Fae;

import java.io.IOException;

import org.json.JSONException;

public interface ForecastFetcher {

	public Fae fetch(WeatherQuery query) throws IOException, JSONException;
}
