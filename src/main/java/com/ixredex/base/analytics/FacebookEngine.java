/*
 * Sends events to the Facebook app events logger and keeps user properties in one Bundle that is
 * resent whole after each change. Country and language get $-prefixed names, widget_count is sent
 * as an int and product flags as booleans.
 */
package com.ixredex.base.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.facebook.appevents.AppEventsLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class FacebookEngine implements AnalyticsEngine {
    private static final Logger LOG = Logs.getLogger(FacebookEngine.class);

    private static final Map<String, String> USER_PROPERTY_ALIASES;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("country", "$country");
        map.put("language", "$language");
        USER_PROPERTY_ALIASES = Collections.unmodifiableMap(map);
    }

    private final AppEventsLogger logger;
    private final Bundle userProperties = new Bundle();

    FacebookEngine(AgendaApplication app) {
        // Activation comes before the logger is created; when the SDK has no user ID, a random
        // UUID is stored as one.
        AppEventsLogger.activateApp(app);
        this.logger = AppEventsLogger.newLogger(app);

        String userId = AppEventsLogger.getUserID();
        LOG.debug("FacebookEngine() user ID: {}", userId);
        if (TextUtils.isEmpty(userId)) {
            LOG.debug("FacebookEngine() no user ID, generating random one");
            AppEventsLogger.setUserID(UUID.randomUUID().toString());
        }
    }

    @Override
    public void setUserProperty(String property, String value) {
        try {
            if (Analytics.isWidgetCountKey(property)) {
                // A value that is not a decimal integer throws here; it is logged and nothing is
                // sent.
                userProperties.putInt(mapPropertyName(property), Integer.parseInt(value));
            } else if (Analytics.isBooleanKey(property)) {
                // Boolean.valueOf gives true only for "true" in any letter case, and false for
                // anything else, including null.
                userProperties.putBoolean(mapPropertyName(property), Boolean.valueOf(value));
            } else {
                userProperties.putString(mapPropertyName(property), value);
            }

            AppEventsLogger.updateUserProperties(userProperties, null);
        } catch (NumberFormatException e) {
            LOG.error("setUserProperty() " + property + " -> " + value, e);
        }
    }

    @Override
    public void logEvent(Event event) {
        logger.logEvent(event.getName(), event.getBundle());
    }

    /**
     * For example, "country" becomes "$country", while "os_version" has no alias and is returned
     * unchanged.
     */
    private static String mapPropertyName(String property) {
        String alias = USER_PROPERTY_ALIASES.get(property);
        return alias != null ? alias : property;
    }
}
