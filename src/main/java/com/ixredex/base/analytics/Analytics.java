/*
 * Front for app analytics: builds a CompositeEngine over four backends, sets language, country, OS
 * and app version as user properties at construction, and turns app actions into named Events or
 * property updates. First-launch and first-widget flags live in the analytics preferences, and the
 * widget count property is refreshed after launches, additions and removals. Static helpers list
 * the property keys reported in the daily heartbeat and tell FacebookEngine which keys hold
 * numbers or booleans.
 */
package com.ixredex.base.analytics;

import android.content.SharedPreferences;
import android.os.Build;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.util.AppCalendarUtils;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.util.SetBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Analytics {
    private static final Logger LOG = Logs.getLogger(Analytics.class);

    /**
     * Property keys that hold "true" or "false", as written by recordProductStatus and checked by
     * isBooleanKey.
     */
    private static final Set<String> PRODUCT_KEYS;

    static {
        Set<String> set = new HashSet<>();
        set.add("product_birthday");
        set.add("product_facebook");
        set.add("product_top_bar");
        set.add("product_weather");
        PRODUCT_KEYS = Collections.unmodifiableSet(set);
    }

    private final AgendaApplication app;
    private final AnalyticsEngine engine;
    private final SharedPreferences prefs;

    public Analytics(AgendaApplication app) {
        this.app = app;
        // Engines receive every call in this array order.
        this.engine = new CompositeEngine(new AnalyticsEngine[]{
                new FirebaseEngine(app),
                new RemoteEngine(app),
                new FacebookEngine(app),
                new LoggerEngine(),
        });
        this.prefs = new PreferencesProvider().getAnalyticsPreferences(app);

        Locale locale = app.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        LOG.debug("Analytics() country: {}, language: {}", country, language);

        // Each call also reaches the daily-report engine, so constructing this object may send a
        // daily heartbeat.
        engine.setUserProperty("language", language);
        engine.setUserProperty("country", country);
        engine.setUserProperty("os_version", Integer.toString(Build.VERSION.SDK_INT));
        engine.setUserProperty("app_version", AppCalendarUtils.getVersionPair(app).second);
    }

    /**
     * Marks both first-time flags as recorded so that, from then on, app_launch and widget_added
     * events report first as false.
     */
    public void recordVersionChange() {
        LOG.debug("onVersionChange() ");

        prefs.edit().putBoolean("first_app_launch_recorded", true).commit();
        prefs.edit().putBoolean("first_widget_recorded", true).commit();
    }

    public void recordAppLaunch() {
        // The flag is read before it is set below, so only a launch with no flag stored reports
        // first as true.
        boolean firstAppLaunch = !prefs.getBoolean("first_app_launch_recorded", false);

        engine.logEvent(new Event("app_launch")
                .putBoolean("first", firstAppLaunch));

        prefs.edit().putBoolean("first_app_launch_recorded", true).commit();
        updateWidgetCount();
    }

    public void recordWidgetAdded() {
        // Same read-then-set order as recordAppLaunch: only the first widget added reports first
        // as true.
        boolean firstWidget = !prefs.getBoolean("first_widget_recorded", false);

        engine.logEvent(new Event("widget_added")
                .putBoolean("first", firstWidget));

        prefs.edit().putBoolean("first_widget_recorded", true).commit();
        updateWidgetCount();
    }

    public void recordWidgetResized() {
        engine.logEvent(new Event("widget_resized"));
    }

    public void recordWidgetRemoved() {
        engine.logEvent(new Event("widget_removed"));
        updateWidgetCount();
    }

    public void recordScreenOpened(String screen) {
        engine.logEvent(new Event("screen_opened")
                .putString("screen", screen));
    }

    public void recordPurchase(String productId, String screen) {
        engine.logEvent(new Event("purchase")
                .putString("product_id", productId)
                .putString("screen", screen));
    }

    public void recordProductStatus(String product, boolean enabled) {
        // Maps a product name to its product_ key and stores the flag as "true" or "false"; an
        // unknown name is logged as an error and no property is set.
        switch (product) {
            case "BIRTHDAY":
                engine.setUserProperty("product_birthday", Boolean.toString(enabled));
                break;
            case "FACEBOOK":
                engine.setUserProperty("product_facebook", Boolean.toString(enabled));
                break;
            case "TOP_BAR":
                engine.setUserProperty("product_top_bar", Boolean.toString(enabled));
                break;
            case "WEATHER":
                engine.setUserProperty("product_weather", Boolean.toString(enabled));
                break;
            default:
                LOG.error("onProductStatusChange()", new IllegalArgumentException("unexpected product: " + product));
                break;
        }
    }

    public void recordTabClick(String tab, String previousTab) {
        engine.logEvent(new Event("tab_click")
                .putString("active_tab", tab)
                .putString("previous_tab", previousTab));
    }

    public void recordListItemClick(boolean header) {
        engine.logEvent(new Event("list_item_click")
                .putBoolean("header", header));
    }

    private void updateWidgetCount() {
        // Counts widgets at call time and stores the count as a decimal string, which
        // FacebookEngine parses back into an int.
        int count = WidgetHelper.getWidgetIds(app).size();
        engine.setUserProperty("widget_count", Integer.toString(count));
    }

    /**
     * A new set is built on each call; these are the only stored properties the daily heartbeat
     * copies into its event.
     */
    static Set<String> getEventKeys() {
        return new SetBuilder<String>("os_version")
                .add("app_version")
                .add("widget_count")
                .add("product_birthday")
                .add("product_facebook")
                .add("product_top_bar")
                .add("product_weather")
                .add("country")
                .add("language")
                .getItems();
    }

    /**
     * Lets FacebookEngine store widget_count as an int instead of a string.
     */
    static boolean isWidgetCountKey(String key) {
        return "widget_count".equals(key);
    }

    static boolean isBooleanKey(String key) {
        return PRODUCT_KEYS.contains(key);
    }
}
