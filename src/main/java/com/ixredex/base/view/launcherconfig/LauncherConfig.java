/*
 * Read-only launcher settings, supplied either as fixed values or from remote configuration.
 */
package com.ixredex.base.view.launcherconfig;

import java.util.Collection;

public interface LauncherConfig {
	boolean isStaticPurchaseActivityEnabled();

	int getSafePartialUpdateCount();

	Collection<String> getFaultyLaunchers();
}
