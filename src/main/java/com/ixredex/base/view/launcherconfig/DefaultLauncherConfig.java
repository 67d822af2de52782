/*
 * Fixed launcher settings used when remote configuration is unavailable: purchase screen enabled,
 * partial update count 10, and two launcher packages marked faulty.
 */
package com.ixredex.base.view.launcherconfig;

import java.util.Collection;

class DefaultLauncherConfig implements LauncherConfig {

	@Override
	public boolean isStaticPurchaseActivityEnabled() {
		return true;
	}

	@Override
	public int getSafePartialUpdateCount() {
		return 10;
	}

	@Override
	public Collection<String> getFaultyLaunchers() {
		return RemoteLauncherConfig.parseLauncherList("com.teslacoilsw.launcher;com.google.android.apps.nexuslauncher");
	}
}
