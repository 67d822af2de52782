package com.ixredex.base.view.settings;

import android.content.Context;

import com.ixredex.util.Strings;
import com.ixredex.common.location.Location;
import com.ixredex.common.location.LocationCodec;
import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.util.HashSet;
import java.util.Set;

/**
 * Read-only copy of a MutableWidgetSettings taken at one moment. Each field holds the property
 * named in its trailing comment; for example, accountName backs getWidgetSize(). Every setter
 * throws UnsupportedOperationException, and so do the getters whose values are not copied.
 */
public class SettingsSnapshot implements CustomSerializable,MutableWidgetSettings {

	private String accountName; // "widgetSize";
	private String accountEmail; // "clickAction";
    private String accountType; // "sortOrder";
    private String accountDomain; // "birthdayPeriod"
    private String accountLabel; // "eventRange"
    private String accountTag; // "timeZone"
    private String accountFormat; // "calendarFilter"
    private boolean syncEnabled; // "topBarEnabled"
    private boolean notifyEnabled; // "weatherInTopBar"
    private boolean vibrateEnabled; // "topBarShown"
    private boolean showEnabled; // "weatherEnabled"
    private boolean hideEnabled; // "facebookEnabled"
    private boolean partialUpdate; // "birthdayEnabled"
    private boolean compactView; // "facebookConnected"
    private boolean darkTheme; // "editable"
    private int viewModeCode; // "visibility"
    private Set<String> allowedNames;
	private Set<String> allowedKeys;

	/**
	 * Leaves every field null or false. read() must fill the instance before any getter is used,
	 * because the visibility lookups would fail on the null sets.
	 */
	protected SettingsSnapshot() {
	}
	
	/**
	 * Visibility is copied only for the calendar keys that getCalendarKeys(context) returns now
	 * and for each WidgetTab constant. Anything else reads back as hidden.
	 */
	private SettingsSnapshot(MutableWidgetSettings source, Context context) {
		accountName = source.getWidgetSize();
		accountEmail = source.getClickAction();
        accountType = source.getSortOrder();
        accountLabel =  source.getEventRange();        
        accountTag = source.getTimeZoneId();
		accountDomain = source.getBirthdayPeriod();
		// The filter is kept in its encoded string form so write() can emit it as a plain string.
		// getCalendarFilter() decodes it again on every call.
		accountFormat = LocationCodec.encode(source.getCalendarFilter());
        syncEnabled = source.isTopBarEnabled();
        notifyEnabled = source.isWeatherInTopBar();
        vibrateEnabled = source.isTopBarShown();
        showEnabled = source.isWeatherEnabled();
        hideEnabled = source.isFacebookEnabled();
        partialUpdate = source.isBirthdayEnabled();
        compactView = source.isFacebookConnected();
        darkTheme = source.isEditable();
        // Only the numeric code is kept; getVisibility() maps it back through
        // VisibilityState.fromCode.
        viewModeCode = source.getVisibility().getCode();
		allowedNames = new HashSet<String>();
		for (String key : ViewSettingsHelper.getCalendarKeys(context)) {
			if(source.isCalendarVisible(key)) {
				allowedNames.add(key);
			}
		}

		allowedKeys = new HashSet<String>();
		for (WidgetTab tab : WidgetTab.values()) {
			if(source.isTabVisible(tab)) {
				// Tabs are stored by enum name. Renaming a WidgetTab constant makes snapshots
				// written earlier report that tab as hidden.
				allowedKeys.add(tab.name());
			}
		}
	}
	
	/**
	 * Rejects a null source or context before any getter is called on them.
	 */
	public static SettingsSnapshot create(MutableWidgetSettings source, Context context) {
		Strings.checkNotNull(source, "null source");
		Strings.checkNotNull(context, "null context");
		return new SettingsSnapshot(source, context);
	}
	
	
	@Override
	public void write(Serializer serial, Output out) throws SerializationException {
		out.writeString(accountName);
		out.writeString(accountEmail);
        out.writeString(accountType);
        out.writeString(accountLabel);
        out.writeString(accountTag);
        out.writeString(accountDomain);
        out.writeString(accountFormat);
        out.writeBoolean(syncEnabled);
        out.writeBoolean(notifyEnabled);
        out.writeBoolean(vibrateEnabled);
        out.writeBoolean(showEnabled);
        out.writeBoolean(hideEnabled);
        out.writeBoolean(partialUpdate);
        out.writeBoolean(compactView);
        out.writeBoolean(darkTheme);
        out.writeInt(viewModeCode);
		
		// Each set is written as its size followed by that many strings. HashSet order is
		// arbitrary, which does no harm because read() rebuilds a set.
		out.writeInt(allowedNames.size());
		for (String name : allowedNames) {
			out.writeString(name);
		}
		
		out.writeInt(allowedKeys.size());
		for (String key : allowedKeys) {
			out.writeString(key);
		}
	}
	
	
	@Override
	public void read(Serializer serial, Input input) throws SerializationException {
		accountName = input.readString();
		accountEmail = input.readString();
        accountType = input.readString();
        accountLabel = input.readString();
        accountTag = input.readString();
        accountDomain = input.readString();
        accountFormat = input.readString();
		syncEnabled = input.readBoolean();
		notifyEnabled = input.readBoolean();
		vibrateEnabled = input.readBoolean();
		showEnabled = input.readBoolean();
		hideEnabled = input.readBoolean();
		partialUpdate = input.readBoolean();
		compactView = input.readBoolean();
		darkTheme = input.readBoolean();
		viewModeCode = input.readInt();
		
		// Fresh sets replace any earlier content, so reading into a reused instance does not merge
		// old entries. Duplicate strings collapse into one, and a zero or negative count yields an
		// empty set.
		allowedNames = new HashSet<String>();
		int numIDs = input.readInt();
		for(int i=0; i < numIDs; i++) {
			allowedNames.add(input.readString());
		}
		
		allowedKeys = new HashSet<String>();
		numIDs = input.readInt();
		for(int i=0; i < numIDs; i++) {
			allowedKeys.add(input.readString());
		}
	}

	@Override
	public String getWidgetSize() {
		return accountName;
	}

	@Override
	public void setClickAction(String action) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getClickAction() {
		return accountEmail;
	}

	@Override
	public void setBirthdayPeriod(String format) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getSortOrder() {
		return accountType;
	}

	@Override
	public void setLongClickAction(String action) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getEventRange() {
		return accountLabel;
	}

	@Override
	public void setWidgetSize(String name) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isTopBarEnabled() {
		return syncEnabled;
	}

	@Override
	public void setExpanded(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isWeatherInTopBar() {
		return notifyEnabled;
	}

	@Override
	public void setTopBarEnabled(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isTopBarShown() {
		return vibrateEnabled;
	}

	@Override
	public void setWeatherInTopBar(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getTimeZoneId() {
		return accountTag;
	}

	@Override
	public void setTimeZoneId(String uniqueTabID) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getBirthdayPeriod() {
		return accountDomain;
	}

	@Override
	public void setSortOrder(String name) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isWeatherEnabled() {
		return showEnabled;
	}

	@Override
	public void setTopBarShown(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isFacebookEnabled() {
		return hideEnabled;
	}

	@Override
	public void setInitialized(boolean initialized) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isBirthdayEnabled() {
		return partialUpdate;
	}

	@Override
	public void setBirthdayEnabled(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isCalendarVisible(String name) {
		return allowedNames.contains(name);
	}

	@Override
	public void setCalendarVisible(String name, boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}
	
	@Override
	public Location getCalendarFilter() {
		return LocationCodec.decode(accountFormat);
	}

	@Override
	public void setCalendarFilter(Location filter) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isTabVisible(WidgetTab tab) {
		return allowedKeys.contains(tab.name());
	}

	@Override
	public void setTabVisible(WidgetTab tab, boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	/**
	 * The snapshot does not capture a tab count, so there is no value to return.
	 */
	@Override
	public int getTabCount() {
		throw new UnsupportedOperationException("");
	}

	@Override
	public boolean isFacebookConnected() {
		return compactView;
	}

	@Override
	public void setFacebookConnected(boolean connected) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isEditable() {
		return darkTheme;
	}

	@Override
	public void setEditable(boolean editable) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public VisibilityState getVisibility() {
		return VisibilityState.fromCode(viewModeCode);
	}

	@Override
	public void setVisibility(VisibilityState visibility) {
		throw new UnsupportedOperationException("read-only property");
	}
	
	@Override
	public void setDefaultTab(WidgetTab widgetTab) {
		throw new UnsupportedOperationException();
	}

	@Override
	public AppearancePreferences getAppearancePreferences() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ConnectorPreferences getConnectorPreferences() {
		throw new UnsupportedOperationException();
	}

	@Override
	public VisibilityPreferences getVisibilityPreferences() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PreferenceStore getTabSettings(WidgetTab tab) {
		throw new UnsupportedOperationException();
	}
	@Override
	public int getMinWidth() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getMinHeight() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isExpanded() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int getSpan() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public WidgetTab getDefaultTab() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getLongClickAction() {
		throw new UnsupportedOperationException();
	}

}
