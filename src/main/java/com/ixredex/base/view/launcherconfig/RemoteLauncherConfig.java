/*
 * Serves launcher settings from Firebase Remote Config, seeded with local defaults that match the
 * fixed fallback values. The constructor registers the defaults and starts a fetch. Each getter
 * reads the currently active value on every call, so results can change once fetched values are
 * activated.
 */
package com.ixredex.base.view.launcherconfig;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.util.DelimitedText;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class RemoteLauncherConfig implements LauncherConfig {
	private static final Logger LOG = Logs.getLogger(RemoteLauncherConfig.class);

	private final FirebaseRemoteConfig remoteConfig;

	RemoteLauncherConfig() {
		// The count is stored as a Long because it is read back with getLong.
		final Map<String, Object> defaultValues = new HashMap<>();
		defaultValues.put("static_purchase_activity_enabled", true);
		defaultValues.put("safe_partial_update_count", 10L);
		defaultValues.put("faulty_launchers", "com.teslacoilsw.launcher;com.google.android.apps.nexuslauncher");

		remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());

		// Developer mode is switched off just above, so this reads false and the fetch uses the
		// 43200-second (12-hour) cache.
		final boolean developerMode = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

		if (developerMode) LOG.debug("RemoteConfig() developer mode");

		// cache expiration in seconds, none in developer mode
		final int cacheExpirationSeconds = developerMode ? 0 : 43200;
		remoteConfig.setDefaults(defaultValues);
		remoteConfig.fetch(cacheExpirationSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(final Task<Void> task) {
				final boolean fetched = task.isSuccessful();
				LOG.debug("onComplete() remote config fetched: {}", fetched);

				// The fetch is asynchronous, so the constructor returns before this runs. Fetched
				// values take effect only after activateFetched. On failure, the defaults or
				// earlier active values stay in use.
				if (fetched) remoteConfig.activateFetched();
			}
		});
	}

	@Override
	public boolean isStaticPurchaseActivityEnabled() {
		return remoteConfig.getBoolean("static_purchase_activity_enabled");
	}

	@Override
	public int getSafePartialUpdateCount() {
		// Narrowed from long to int. A remote value outside the int range would wrap.
		return (int) remoteConfig.getLong("safe_partial_update_count");
	}

	@Override
	public Collection<String> getFaultyLaunchers() {
		return parseLauncherList(remoteConfig.getString("faulty_launchers"));
	}

	static Collection<String> parseLauncherList(final String names) {
		// Hands the string to DelimitedText.split with ' ' and ';'. The default list separates
		// package names with semicolons.
		return DelimitedText.split(names, ' ', ';');
	}
}
