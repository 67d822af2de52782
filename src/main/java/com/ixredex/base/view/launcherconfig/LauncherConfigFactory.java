/*
 * Picks the launcher settings source: remote configuration when at least one Firebase app exists
 * for the application, otherwise the fixed defaults, after logging a debug exception that records
 * the reason.
 */
package com.ixredex.base.view.launcherconfig;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.google.firebase.FirebaseApp;

public class LauncherConfigFactory {
	private static final Logger LOG = Logs.getLogger(LauncherConfigFactory.class);

	public static LauncherConfig create(final AgendaApplication application) {
		final LauncherConfig result;
		if (!FirebaseApp.getApps(application).isEmpty()) {
			result = new RemoteLauncherConfig();
		} else {
			LOG.debug("build()", new RuntimeException("firebase failed to initialize"));
			result = new DefaultLauncherConfig();
		}
		return result;
	}
}
