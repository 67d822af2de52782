package com.ixredex.base.weather;

import com.ixredex.common.location.Location;

import java.util.List;

public interface LocationSearchService {

    /**
     * checks if a location is valid, i.e. it matches one of the known locations
     */
    boolean isValid(String locationDisplayString);

    List<String> getSuggestions(String locationDisplayString);

    Location findValidLocation(String locationDisplayString);

}
