/*
 * Keeps the set of owned feature names, read from BillingService at construction and again on each
 * refresh. Reads of that set and its swap in refresh share the instance lock, while the billing
 * call and the listener and widget work happen outside it. When the set changes, refresh records
 * every feature's status in analytics, enables each newly owned feature in all widget settings,
 * tells the listeners held in a copy-on-write list, and redraws all widgets.
 */
package com.ixredex.base.feature;

import com.android.vending.billing.BillingService;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.billing.Product;
import com.ixredex.billing.ProductUtils;
import com.ixredex.billing.PurchaseState;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feature ownership as the billing service reports it: a feature is owned when its product, or an
 * "all" bundle, is bought. refresh() asks the billing service again and tells the listeners when
 * the owned features change.
 */
public class WidgetStatus implements FeatureFlags {

    private static final Logger log = Logs.getLogger(WidgetStatus.class);

    /** Feature name to billing product id. */
    private static final Map<String, String> PRODUCT_IDS = new HashMap<String, String>();

    static {
        PRODUCT_IDS.put("BIRTHDAY", "birthday");
        PRODUCT_IDS.put("WEATHER", "weather");
        PRODUCT_IDS.put("TOP_BAR", "topbar");
        PRODUCT_IDS.put("FACEBOOK", "facebook");
    }

    private final AgendaApplication application;
    private final List<FeatureOwnershipListener> listeners = new CopyOnWriteArrayList<FeatureOwnershipListener>();
    /**
     * Replaced whole and never changed in place, so a reference taken under the lock stays a
     * consistent snapshot.
     */
    private Set<String> owned = new HashSet<String>();

    public WidgetStatus(AgendaApplication application) {
        this.application = application;
        // The constructor reads ownership without telling listeners or enabling features; only
        // changes found later by refresh do that.
        owned = readOwned();
    }

    public static String getProductId(String feature) {
        return PRODUCT_IDS.get(feature);
    }

    @Override
    public boolean isEnabled(String feature) {
        // Enabled means owned; nothing else is checked.
        return isOwned(feature);
    }

    @Override
    public boolean isAvailable(String feature) {
        // True for any of the four mapped names, owned or not; an unknown name is neither
        // available nor ever owned.
        return PRODUCT_IDS.containsKey(feature);
    }

    @Override
    public synchronized boolean isOwned(String feature) {
        return owned.contains(feature);
    }

    @Override
    public void addOwnershipListener(FeatureOwnershipListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads the purchases again; on a change the analytics product status is recorded, each newly
     * owned feature is turned on for the widgets, the listeners are told and the widgets redrawn.
     */
    public void refresh() {
        // The billing call runs before the lock is taken, so isOwned is not held up while it runs.
        Set<String> current = readOwned();
        Set<String> previous;
        synchronized (this) {
            previous = owned;
            owned = current;
        }
        // Compared with set equality, so a refresh with unchanged purchases does nothing beyond
        // the read.
        if (!current.equals(previous)) {
            log.debug("refresh() owned features: {}", current);
            // Every feature is recorded, not only the changed ones; for example, buying WEATHER
            // records the status of all four.
            for (String feature : PRODUCT_IDS.keySet()) {
                application.getAnalytics().recordProductStatus(feature, current.contains(feature));
            }
            // Only features that are gained get their settings enabled; a feature that drops out
            // of the set is not turned off in the widgets.
            for (String feature : current) {
                if (!previous.contains(feature)) {
                    enableForAllWidgets(feature);
                }
            }
            for (FeatureOwnershipListener listener : listeners) {
                listener.onOwnedFeaturesChanged();
            }
            // Passes every ChangeType, so every widget is redrawn in full.
            WidgetHelper.refreshAllWidgets(application, EnumSet.allOf(ChangeType.class));
        }
    }

    private void enableForAllWidgets(String feature) {
        log.debug("enableForAllWidgets() feature: {}", feature);
        // A name that matches none of these branches has no effect.
        if ("FACEBOOK".equals(feature)) {
            ViewSettingsHelper.enableFacebookEventForAll(application);
        } else if ("BIRTHDAY".equals(feature)) {
            ViewSettingsHelper.enableBirthdaysForAll(application);
        } else if ("TOP_BAR".equals(feature)) {
            ViewSettingsHelper.enableTopBarForAll(application);
        } else if ("WEATHER".equals(feature)) {
            ViewSettingsHelper.enableWeatherForAll(application);
        }
    }

    private static Set<String> readOwned() {
        Set<Product> products = new HashSet<Product>();
        // Each purchased id becomes a Product marked BOUGHT, so ProductUtils.isPurchased can test
        // it by product id.
        for (String productId : BillingService.getPurchasedProductIds()) {
            products.add(new Product(productId, 0, "", PurchaseState.BOUGHT));
        }
        Set<String> result = new HashSet<String>();
        for (Map.Entry<String, String> entry : PRODUCT_IDS.entrySet()) {
            // The test uses the mapped product id while the result keeps the feature name; for
            // example, TOP_BAR is checked as topbar and stored as TOP_BAR.
            if (ProductUtils.isPurchased(entry.getValue(), products)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
