package com.ixredex.base.weather;

import com.ixredex.base.weather.location.LocationFinder;
import com.ixredex.base.weather.location.OpenWeatherLocationFinder;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.location.Location;
import com.ixredex.common.location.LocationCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validity comes only from earlier searches in this instance, so a fresh searcher accepts no
 * location.
 */
public class LocationSearcher implements LocationSearchService {

    private static final Logger log = Logs.getLogger(LocationSearcher.class);
    private final LocationFinder provider;
    /**
     * Grows with every search and is never cleared. Duplicates collapse by Location
     * equals/hashCode.
     */
    private Set<Location> validLocations;

    public LocationSearcher() {
        provider = new OpenWeatherLocationFinder();
        validLocations = new HashSet<Location>();
    }

    /**
     * returns true if the location string matches one of the locations found by earlier searches.
     */
    @Override
    public boolean isValid(String locationName) {
        Location validLocation = findValidLocation(locationName);
        return validLocation != null;
    }

    @Override
    public List<String> getSuggestions(String locationName) {
        // Each call runs a provider search and records the results as valid.
        List<Location> searchResults = search(locationName);

        ArrayList<String> suggestions = new ArrayList<String>();
        for (Location location : searchResults) {
            suggestions.add(LocationCodec.toDisplayString(location));
        }

        log.debug("getSuggestions() found {} suggestions for {}",searchResults.size(),locationName);

        return suggestions;
    }

    /**
     * searches for locations that match the given name. returns them, and saves
     * the list internally to be able to validate them.
     */
    public List<Location> search(String locationName) {
        List<Location> searchResults = provider.findLocations(locationName);
        // Earlier results stay, so a suggestion from any previous search still validates.
        validLocations.addAll(searchResults);
        return searchResults;
    }

    /**
     * if the location string matches one of the known valid locations, returns that location object. Otherwise null.
     */
    @Override
    public Location findValidLocation(String locationDisplayString) {
        log.debug("getLocationIfValid() checking '{}' against '{}' valid locations",locationDisplayString,validLocations.size());
        Location matchedLocation = null;
        // Linear scan with exact, case-sensitive display strings. HashSet order is undefined, so
        // if two locations share a display string, either may be returned.
        for (Location location : validLocations) {
            log.debug("getLocationIfValid() comparing with '{}'", LocationCodec.toDisplayString(location));
            if (LocationCodec.toDisplayString(location).equals(locationDisplayString)) {
                matchedLocation = location;
                break;
            }
        }
        return matchedLocation;
    }
}
