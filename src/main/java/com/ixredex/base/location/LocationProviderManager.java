/*
 * Starts and stops a single LocationTracker in response to weather settings and feature ownership.
 * The constructor always subscribes to view configuration changes; it also subscribes to ownership
 * changes when the weather feature is not yet owned. Configuration changes start or stop the
 * tracker only while the feature is owned. Callers need the manager to be started before calling
 * getLocationTracker, which throws otherwise.
 */
package com.ixredex.base.location;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureOwnershipListener;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.Refreshable;
import com.ixredex.base.view.settings.ViewSettingsHelper;

/**
 * Owns at most one LocationTracker. lock guards locationTracker, and isStarted is only read while
 * holding it.
 */
public class LocationProviderManager {

    private static final Logger log = Logs.getLogger(LocationProviderManager.class);

    private final AgendaApplication app;
    private final Object lock = new Object();
    private LocationTracker locationTracker;

    public LocationProviderManager(AgendaApplication app) {

        this.app = app;
        if (!isWeatherFeatureEnabled()) {
            app.getFeatureManager().addOwnershipListener(new OwnedFeaturesListener());
        }
        app.addViewConfigListener(new ViewConfigListener());
    }

    /**
     * Starts only if a weather source is configured. Otherwise it stays stopped, and
     * getLocationTracker keeps throwing.
     */
    public void maybeStart() {
        synchronized (lock) {
            boolean started = isStarted();
            log.debug("maybeStart() started: {}", started);
            // A second call while started only logs, so the existing tracker and its registered
            // listeners are kept.
            if (!started) {
                if (ViewSettingsHelper.hasWeatherSource(app)) {
                    locationTracker = new LocationTracker(app);
                }
            } else {
                log.warn("maybeStart() already started!");
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            boolean started = isStarted();
            log.debug("stop() started: {}", started);
            // The tracker's listeners are removed before the reference is dropped, so a later
            // maybeStart builds a new tracker.
            if (started) {
                locationTracker.stop();
                locationTracker = null;
            } else {
                log.debug("stop() not started");
            }
        }
    }

    public LocationTracker getLocationTracker() {
        synchronized (lock) {
            log.debug("getLastKnownLocationProvider() ");
            if (!isStarted()) {
                throw new IllegalStateException("not started");
            }
            return locationTracker;
        }
    }

    private boolean isStarted() {
        return locationTracker != null;
    }

    private boolean isWeatherFeatureEnabled() {
        return app.getFeatureManager().isOwned("WEATHER");
    }

    /**
     * Runs without the lock; maybeStart and stop each take it. Configuration changes are ignored
     * while the weather feature is not owned. When it is owned, whether a weather source is
     * configured decides between starting and stopping. Either call only logs if the tracker is
     * already in that state.
     */
    private void handleViewConfigChange() {
        if (isWeatherFeatureEnabled()) {
            boolean enabled = ViewSettingsHelper.hasWeatherSource(app);
            log.debug("handleViewConfigChange() auto: {}", enabled);
            if (enabled) {
                this.maybeStart();
            } else {
                this.stop();
            }
        }
    }

    private class ViewConfigListener implements Refreshable {

        @Override
        public void refresh() {
            handleViewConfigChange();
        }
    }

    private class OwnedFeaturesListener implements FeatureOwnershipListener {

        @Override
        public void onOwnedFeaturesChanged() {
            log.debug("onOwnedFeaturesChanged() ");
            // maybeStart checks only for a weather source, not for ownership of the feature.
            maybeStart();
        }
    }
}
