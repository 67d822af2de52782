/*
 * Contract for looking up candidate locations that match a free-text query.
 */
package com.ixredex.base.weather.location;

import com.ixredex.common.location.Location;

import java.util.List;

public interface LocationFinder {

	public List<Location> findLocations(String query);
}
