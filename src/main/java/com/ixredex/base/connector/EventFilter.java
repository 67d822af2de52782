package com.ixredex.base.connector;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;

/**
 * Filter for events.
 */
public interface EventFilter {

    /**
     *
     * @param event event object
     * @return true if event should be accepted
     */
    boolean acceptEvent(AbstractEvent event);

    /**
     *
     * @param fact fact object
     * @return true if fact should be accepted
     */
    boolean acceptFact(AbstractFact fact);

    /**
     * @return minutes cached weather data stays valid (the default under key_weather_sync_period)
     */
    static int weatherPeriodMinutes() {
        return 15;
    }

    /**
     * @return minutes cached Facebook data stays valid (the default under key_facebook_sync_period)
     */
    static int facebookPeriodMinutes() {
        return 20;
    }

}
