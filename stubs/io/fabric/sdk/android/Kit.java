// Stand-in for Fabric's Kit type (io.fabric.sdk.android.Kit), the type Fabric.with takes.
// Not the library: own code written from the callers.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
