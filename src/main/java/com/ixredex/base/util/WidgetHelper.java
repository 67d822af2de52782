/*
 * Gathers the app widget ids placed for the three widget provider classes, checks whether an id
 * belongs to a given provider, applies tab and list-header commands carried by an intent to
 * mutable widget settings, broadcasts a config-changed intent to refresh the widgets, and decides
 * from the launcher configuration whether the home launcher counts as faulty. Every method is
 * static and reads live state from AppWidgetManager or PackageManager on each call, so nothing is
 * cached between calls. The only shared state is the fixed set of provider classes built once in
 * the static block.
 */
package com.ixredex.base.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.WidgetProvider4x3;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetHelper {
	private static final com.ixredex.base.log.Logger LOG = com.ixredex.base.log.Logs
			.getLogger(WidgetHelper.class);

	private static final Class<WidgetProvider4x2> widgetProvider4x2 = WidgetProvider4x2.class;
	private static final Class<WidgetProvider4x3> widgetProvider4x3 = WidgetProvider4x3.class;
	private static final Class<WidgetProvider4x4> widgetProvider4x4 = WidgetProvider4x4.class;

	/**
	 * Fixed once class initialisation has run; getWidgetIds iterates it to cover every widget
	 * size.
	 */
	private static final Collection<Class> providerClasses;

	static
	{
		Set<Class> set = new HashSet<Class>();
		set.add(widgetProvider4x2);
		set.add(widgetProvider4x3);
		set.add(widgetProvider4x4);
		providerClasses = Collections.unmodifiableSet(set);
	}

	/**
	 * Asks AppWidgetManager for the ids bound to each provider and merges them into a set, so an
	 * id reported twice appears once; with no widgets placed the result is empty.
	 */
	public static Collection<Integer> getWidgetIds(Context context) {
		Set<Integer> result = new HashSet<Integer>();
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		for (Class c : providerClasses) {
			ComponentName componentName = new ComponentName(context, c);
			int[] widgetIds = widgetManager.getAppWidgetIds(componentName);
			for (int id : widgetIds) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * Copies the ids into a primitive array for int[]-based callers; the order follows HashSet
	 * iteration and is not sorted.
	 */
	public static int[] getWidgetIdArray(Context c) {
		Collection<Integer> ids = getWidgetIds(c);
		List<Integer> asList = new ArrayList<Integer>(ids);
		int[] result = new int[asList.size()];
		for (int i = 0; i < asList.size(); i++) {
			result[i] = asList.get(i);
		}
		return result;
	}

	public static boolean hasWidget4x2(int widgetId, Context context) {
		return hasWidgetId(widgetId, widgetProvider4x2, context);
	}

	public static boolean hasWidget4x3(int widgetId, Context context) {
		return hasWidgetId(widgetId, widgetProvider4x3, context);
	}

	/**
	 * Linear scan over the ids of one provider only, so an id placed under a different widget size
	 * gives false.
	 */
	private static boolean hasWidgetId(int widgetId, Class clazz, Context context) {
		boolean result = false;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, clazz);
		int[] widgetIds = widgetManager.getAppWidgetIds(componentName);
		for (int id : widgetIds) {
			if (id == widgetId) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Dispatches on the command-name extra. An unknown tab name makes WidgetTab.valueOf throw
	 * IllegalArgumentException, and a missing tab extra makes it throw NullPointerException, so
	 * senders must supply a valid enum name.
	 */
	public static void handleCommand(AgendaApplication application, MutableWidgetSettings ws, Intent intent) {
		String name = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_NAME");
		if ("COMMAND_CHANGE_TAB".equals(name)) {
			WidgetTab tab = WidgetTab.valueOf(intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_0"));
			// Analytics receives the new tab and the still-active previous tab, so this call must
			// come before setActiveTab overwrites it.
			application.getAnalytics().recordTabClick(tab.toString(), ws.getActiveTab().toString());
			ws.setActiveTab(tab);
		} else if ("COMMAND_COLLAPSE_EXPAND_ITEM_LIST_HEADER".equals(name)) {
			// A missing boolean extra defaults to expanded; the flag enables or disables the named
			// list in that tab's settings.
			boolean expanded = intent.getBooleanExtra("com.ixredex.EXTRA_COMMAND_VALUE_0", true);
			String listName = intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_1");
			WidgetTab tab = WidgetTab.valueOf(intent.getStringExtra("com.ixredex.EXTRA_COMMAND_VALUE_2"));
			LOG.debug("changeViewConfig() COMMAND_COLLAPSE_EXPAND_ITEM_LIST_HEADER: {} {} {}", expanded, listName, tab);
			ws.getTabSettings(tab).setEnabled(listName, expanded);
		} else if ("COMMAND_DO_NOT_COLLAPSE_EXPAND_ITEM_LIST_HEADER".equals(name)) {
			// nothing to do for this command
		} else {
			// The exception is created only so the log carries a stack trace; it is not thrown,
			// and an unknown command leaves the settings unchanged.
			LOG.error("changeViewConfig() ", new RuntimeException("Unexpected command name: '" + name + "'"));
		}
	}

	/**
	 * Widgets are not updated here: the set of change types travels in a broadcast intent that is
	 * delivered asynchronously.
	 */
	public static void refreshAllWidgets(AgendaApplication agendaApplication, Set<ChangeType> changes) {
		LOG.debug("refreshAllWidgets() ");
		Intent refreshIntent = agendaApplication.getUiFactory().createIntentFactory()
				.createConfigChangedIntent(agendaApplication, changes);
		agendaApplication.sendBroadcast(refreshIntent);
	}

	/**
	 * Resolves the activity that would handle the home intent by default; null means no single
	 * default launcher is set.
	 */
	private static String getDefaultLauncherPackage(Context context) {
	    final Intent homeIntent = com.ixredex.base.view.widget.IntentFactory.createHomeIntent();
	    final ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    // With several home apps and none chosen as default, the system's chooser ("android")
	    // resolves: there is no default then either.
	    return info == null || "android".equals(info.activityInfo.packageName) ? null : info.activityInfo.packageName;
	}
	
	/**
	 * Lists the package of every activity answering the home intent, that is every installed
	 * launcher; a package with several home activities appears more than once.
	 */
	private static List<String> getLauncherPackages(Context context) {
		final Intent homeIntent = com.ixredex.base.view.widget.IntentFactory.createHomeIntent();
	    final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities
	                                                        (homeIntent, 0);
	    List<String> result = new ArrayList<String>();
	    for (ResolveInfo info : resolveInfos) {
	    	result.add(info.activityInfo.packageName);
	    }
	    return result;
	}
	
	/**
	 * The configured list may hold the marker "<ANY>" to flag every launcher. Otherwise only the
	 * default launcher is checked, and when none is set the result is true if any installed
	 * launcher is listed.
	 */
	public static boolean isLauncherFaulty(AgendaApplication application) {
		boolean ret = false;

		Collection<String> faultyLaunchers = application.getLauncherConfig().getFaultyLaunchers();
		
		if (faultyLaunchers.contains("<ANY>")) {
			ret = true;
			LOG.debug("isLauncherFaulty() any launcher is considered as faulty");
		} else {
			String defaultLauncher = getDefaultLauncherPackage(application);
			LOG.debug("isLauncherFaulty() default: {}, faulty: {}", defaultLauncher, faultyLaunchers);
			if (defaultLauncher == null) {
				// No default launcher: faulty if any installed launcher is listed as faulty
				List<String> launchers = getLauncherPackages(application);
				LOG.debug("isLauncherFaulty() launchers: {}", launchers);
				for (String launcher : launchers) {
					if (faultyLaunchers.contains(launcher)) {
						ret = true;
						break;
					}
				}
			} else {
				if (faultyLaunchers.contains(defaultLauncher)) {
					ret = true;
				} else {
					ret = false;
				}
			}
		}

		return ret;
	}

}
