/*
 * Lets callers ask about paid features by name and register listeners that are told when ownership
 * changes.
 */
package com.ixredex.base.feature;

/**
 * The paid features (BIRTHDAY, WEATHER, TOP_BAR, FACEBOOK) and whether the user owns them.
 */
public interface FeatureFlags {

    /** True when the feature is owned and may be used. */
    boolean isEnabled(String feature);

    /** True when the application offers the feature at all. */
    boolean isAvailable(String feature);

    /** True when the billing service lists the feature's product, or a bundle, as bought. */
    boolean isOwned(String feature);

    /**
     * Listeners get no details with the callback, so they must ask isOwned or isEnabled again.
     */
    void addOwnershipListener(FeatureOwnershipListener listener);
}
