package com.ixredex.base.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.AppVersionTracker;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.util.Strings;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one WidgetController per app widget id and routes widget events to it. Most entry points
 * catch Throwable and log it, so a failing widget does not throw back into the caller; onDayChange
 * and onContentChange do not catch.
 */
public class AppWidgetController {

	private static final Logger logger = Logs.getLogger(AppWidgetController.class);

	private AgendaApplication application;

	/**
	 * ConcurrentHashMap lets onDayChange and onContentChange iterate while start or delete change the map,
	 * without ConcurrentModificationException.
	 */
	private final Map<Integer, WidgetController> widgets = new ConcurrentHashMap<Integer, WidgetController>();

	private AppWidgetManager widgetManager;

	public AppWidgetController(AgendaApplication application, AppWidgetManager widgetManager) {
		this.application = application;
		this.widgetManager = widgetManager;
	}

	public void update(int appWidgetId, boolean resized) {
		try {
			WidgetController handler = widgets.get(appWidgetId);
			logger.debug("onUpdate() widget for {}: {}", appWidgetId, handler);
			// An update for an unknown id starts the widget instead of dropping the event. This
			// differs from receive.
			if(handler == null) {
				logger.warn("onUpdate() no widget for {}", appWidgetId);
				start(appWidgetId);
				application.getAnalytics().recordWidgetAdded();
			}
			else {
				handler.onFullUpdate();
			}
			// This runs whether the handler was just created or already existed.
			if(resized) {
				application.getAnalytics().recordWidgetResized();
			}
		}
		catch(Throwable e) {
			logger.error("Cannot handle onUpdate event for widget " + appWidgetId, e);
		}
	}

	public void receive(int appWidgetId, Intent intent) {
		logger.debug("onReceive() intent: {}", intent);
		try {
			String commandName = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_NAME");
			WidgetController handler = widgets.get(appWidgetId);
			// Receive never starts a missing widget, so the intent is only logged and lost.
			if(handler == null) {
				logger.warn("No widget [" + appWidgetId + "] for intent [" + intent + "] found: nothing to do");
			}
			else {
				// Command names are checked before intent actions, so a command wins even when the
				// action would also match.
				if("COMMAND_COLLAPSE_EXPAND_ITEM_LIST_HEADER".equals(commandName)) {
					String listName = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_1");
					// valueOf throws for an unknown or missing tab name. The outer catch logs it
					// and the event is dropped.
					WidgetTab tab = WidgetTab.valueOf(intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_2"));
					handler.onHeaderChange(tab, listName);
				}
				else if("COMMAND_CHANGE_TAB".equals(commandName)) {
					WidgetTab tab = WidgetTab.valueOf(intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_0"));
					handler.onActiveTabChange(tab);
				}
				else if("ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
					String s = intent.getStringExtra("com.ixredex.EXTRA_CONFIG_CHANGES");
					logger.debug("onReceive() stringExtra {}", s);
					// Each comma-separated token must be an exact ChangeType constant name. One
					// bad token aborts the whole change set.
					List<String> chs = Strings.split(s, ",");
					Set<ChangeType> changes = new HashSet<ChangeType>();
					for(String s0 : chs) {
						changes.add(ChangeType.valueOf(s0));
					}
					handler.onConfigChange(changes);
				}
				else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					handler.onScreenOn();
				}
				else if("ACTION_FORCE_REFRESH".equals(intent.getAction())) {
					handler.onFullUpdate();
				}
				else {
					handler.onFullUpdate();
				}
			}
		}
		catch(Throwable e) {
			logger.error("Cannot handle onReceive event for widget " + appWidgetId, e);
		}
	}

	/**
	* Propagates a heartbeat to the widget, starting the widget if it is not running yet.
	* Exceptions thrown by the widget are logged and ignored.
	*/
	public void heartbeat(Integer appWidgetId) {
		WidgetController handler = widgets.get(appWidgetId);
		if(handler == null) {
			start(appWidgetId);
		}
		else {
			try {
				handler.onHeartbeat();
			}
			catch (Throwable e) {
				logger.error("Unexpected exception has been thrown during propagation heartbeat to widget " + appWidgetId + " : ignore the exception", e);
			}
		}
	}

	public void onDayChange() {
		for(WidgetController controller : widgets.values()) {
			controller.onDayChange();
		}
	}

	/**
	 * Checks the version and registers the id before the controller is built. The controller is
	 * mapped before init runs, so a failure in init still leaves it in the map.
	 */
	public void start(int appWidgetId) {
		logger.debug("onStart() {}", appWidgetId);
		try {
			AppVersionTracker tracker = new AppVersionTracker();
			tracker.checkVersion(application);

			application.registerWidget(appWidgetId);
			WidgetController handler = new WidgetController(appWidgetId, application, widgetManager);
			widgets.put(appWidgetId, handler);
			handler.init();
		}
		catch(Throwable e) {
			logger.error("onStart() cannot start widget " + appWidgetId + ": unexpected exception has been thrown", e);
		}
	}

	public void delete(int appWidgetId) {
		try {
			WidgetController handler = widgets.get(appWidgetId);
			if(handler != null) {
				logger.debug("Deleting widget {}", appWidgetId);
				// The entry is removed before destroy, so concurrent events stop reaching the
				// controller while it is torn down. An unknown id is a no-op.
				widgets.remove(appWidgetId);
				handler.destroy();
				application.unregisterWidget(appWidgetId);
				application.getAnalytics().recordWidgetRemoved();
			}
		}
		catch(Throwable e) {
			logger.error("Cannot handle onDelete event for widget " + appWidgetId, e);
		}
	}

	public void onContentChange() {
		for(WidgetController controller : widgets.values()) {
			controller.onContentChange();
		}
	}

	public void startChangeReceivers() {
		application.getChangeReceiverController().start();
	}

	public void stopChangeReceivers() {
		application.getChangeReceiverController().stop();
	}
}
