/*
 * A single callback with no arguments; the listener reads the new state itself.
 */
package com.ixredex.base.feature;

/**
 * Told when the set of owned features changes.
 */
public interface FeatureOwnershipListener {

    void onOwnedFeaturesChanged();
}
