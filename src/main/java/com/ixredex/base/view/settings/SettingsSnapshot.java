/*
 * Captures the values of a MutableWidgetSettings once, through create(), into plain fields, and
 * can write those fields to the marshal Output and rebuild them from an Input. Calendar visibility
 * is kept as the set of visible calendar keys and tab visibility as the set of visible WidgetTab
 * names, so the lookups are set membership tests. The location and visibility state are held in
 * encoded form, and their getters decode them on each call. write() and read() use the same field
 * order, since the stream carries no field names.
 */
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
 * Read-only copy of a MutableWidgetSettings taken at one moment. Every setter throws
 * UnsupportedOperationException, and so do the getters whose values are not copied.
 */
public class SettingsSnapshot implements CustomSerializable,MutableWidgetSettings {

	/**
	 * Copied as-is from the source by the private constructor or filled by read(); holds null if
	 * the source returned null.
	 */
	private String fontSize;
	private String clickAction;
    private String nameFormat;
    private String birthdayPeriod;
    private String eventRange;
    private String timeZoneId;
    private String encodedWeatherLocation;
    private boolean topBarEnabled;
    private boolean weatherInTopBar;
    private boolean secondClockShown;
    private boolean headerWeatherShown;
    private boolean facebookEventShown;
    private boolean birthdayEnabled;
    private boolean facebookConnected;
    private boolean eventLocationShown;
    /**
     * Stores the VisibilityState as its int code; getVisibility() maps it back with
     * VisibilityState.fromCode().
     */
    private int visibilityCode;
    /**
     * Holds only the keys that were visible at capture time; any key absent from the set,
     * including ones unknown then, reads as hidden.
     */
    private Set<String> visibleCalendarKeys;
	/**
	 * Stored as WidgetTab.name() strings so they can be written as plain strings; isTabVisible()
	 * compares by name.
	 */
	private Set<String> visibleTabNames;

	/**
	 * Leaves every field at its Java default (null strings and sets, false flags, zero code) until
	 * read() fills them from a stream.
	 */
	protected SettingsSnapshot() {
	}
	
	/**
	 * Reads each value from the source once; later changes to the source are not reflected in the
	 * snapshot.
	 */
	private SettingsSnapshot(MutableWidgetSettings source, Context context) {
		fontSize = source.getFontSize();
		clickAction = source.getClickAction();
        nameFormat = source.getNameFormat();
        eventRange =  source.getEventRange();        
        timeZoneId = source.getTimeZoneId();
		birthdayPeriod = source.getBirthdayPeriod();
		// The location is kept in its encoded string form so write() can emit it as a plain string.
		// getWeatherLocation() decodes it again on every call.
		encodedWeatherLocation = LocationCodec.encode(source.getWeatherLocation());
        topBarEnabled = source.isTopBarEnabled();
        weatherInTopBar = source.isWeatherInTopBar();
        secondClockShown = source.isSecondClockShown();
        headerWeatherShown = source.isHeaderWeatherShown();
        facebookEventShown = source.isFacebookEventShown();
        birthdayEnabled = source.isBirthdayEnabled();
        facebookConnected = source.isFacebookConnected();
        eventLocationShown = source.isEventLocationShown();
        // A null visibility from the source would throw NullPointerException at getCode().
        visibilityCode = source.getVisibility().getCode();
		visibleCalendarKeys = new HashSet<String>();
		// Only keys listed by ViewSettingsHelper for this context are probed; e.g. with keys {k1,
		// k2} where only k2 is visible, the set becomes {k2}.
		for (String key : ViewSettingsHelper.getCalendarKeys(context)) {
			if(source.isCalendarVisible(key)) {
				visibleCalendarKeys.add(key);
			}
		}

		visibleTabNames = new HashSet<String>();
		// Every WidgetTab constant is checked, so the set holds at most WidgetTab.values().length
		// names.
		for (WidgetTab tab : WidgetTab.values()) {
			if(source.isTabVisible(tab)) {
				visibleTabNames.add(tab.name());
			}
		}
	}
	
	public static SettingsSnapshot create(MutableWidgetSettings source, Context context) {
		// Both arguments go through Strings.checkNotNull before the constructor reads from them.
		Strings.checkNotNull(source, "null source");
		Strings.checkNotNull(context, "null context");
		return new SettingsSnapshot(source, context);
	}
	
	
	@Override
	public void write(Serializer serial, Output out) throws SerializationException {
		// Field order here is the stream format: read() consumes values in exactly this sequence,
		// so adding, removing or reordering a field means changing both methods together, or
		// previously written data will be misread.
		out.writeString(fontSize);
		out.writeString(clickAction);
        out.writeString(nameFormat);
        out.writeString(eventRange);
        out.writeString(timeZoneId);
        out.writeString(birthdayPeriod);
        out.writeString(encodedWeatherLocation);
        out.writeBoolean(topBarEnabled);
        out.writeBoolean(weatherInTopBar);
        out.writeBoolean(secondClockShown);
        out.writeBoolean(headerWeatherShown);
        out.writeBoolean(facebookEventShown);
        out.writeBoolean(birthdayEnabled);
        out.writeBoolean(facebookConnected);
        out.writeBoolean(eventLocationShown);
        out.writeInt(visibilityCode);
		
		// Each set is written as a count followed by that many strings; e.g. visible keys {a, b}
		// become writeInt(2), then "a" and "b" in HashSet iteration order, which read() does not
		// depend on because it rebuilds a set.
		out.writeInt(visibleCalendarKeys.size());
		for (String name : visibleCalendarKeys) {
			out.writeString(name);
		}
		
		out.writeInt(visibleTabNames.size());
		for (String key : visibleTabNames) {
			out.writeString(key);
		}
	}
	
	
	@Override
	public void read(Serializer serial, Input input) throws SerializationException {
		// Mirrors write() field for field, assigning values by position.
		fontSize = input.readString();
		clickAction = input.readString();
        nameFormat = input.readString();
        eventRange = input.readString();
        timeZoneId = input.readString();
        birthdayPeriod = input.readString();
        encodedWeatherLocation = input.readString();
		topBarEnabled = input.readBoolean();
		weatherInTopBar = input.readBoolean();
		secondClockShown = input.readBoolean();
		headerWeatherShown = input.readBoolean();
		facebookEventShown = input.readBoolean();
		birthdayEnabled = input.readBoolean();
		facebookConnected = input.readBoolean();
		eventLocationShown = input.readBoolean();
		visibilityCode = input.readInt();
		
		// Fresh sets replace any earlier contents, so calling read() on a reused instance does not
		// merge old keys in.
		visibleCalendarKeys = new HashSet<String>();
		int numIDs = input.readInt();
		for(int i=0; i < numIDs; i++) {
			visibleCalendarKeys.add(input.readString());
		}
		
		visibleTabNames = new HashSet<String>();
		// numIDs is reused for the second count; the tab loop runs that many times.
		numIDs = input.readInt();
		for(int i=0; i < numIDs; i++) {
			visibleTabNames.add(input.readString());
		}
	}

	@Override
	public String getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontSize(String action) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getClickAction() {
		return clickAction;
	}

	@Override
	public void setClickAction(String format) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getNameFormat() {
		return nameFormat;
	}

	@Override
	public void setNameFormat(String action) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getEventRange() {
		return eventRange;
	}

	@Override
	public void setEventRange(String name) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isTopBarEnabled() {
		return topBarEnabled;
	}

	@Override
	public void setTopBarEnabled(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isWeatherInTopBar() {
		return weatherInTopBar;
	}

	@Override
	public void setWeatherInTopBar(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isSecondClockShown() {
		return secondClockShown;
	}

	@Override
	public void setSecondClockShown(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public void setTimeZoneId(String uniqueTabID) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public String getBirthdayPeriod() {
		return birthdayPeriod;
	}

	@Override
	public void setBirthdayPeriod(String name) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isHeaderWeatherShown() {
		return headerWeatherShown;
	}

	@Override
	public void setHeaderWeatherShown(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isFacebookEventShown() {
		return facebookEventShown;
	}

	@Override
	public void setFacebookEventShown(boolean initialized) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isBirthdayEnabled() {
		return birthdayEnabled;
	}

	@Override
	public void setBirthdayEnabled(boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isCalendarVisible(String name) {
		return visibleCalendarKeys.contains(name);
	}

	@Override
	public void setCalendarVisible(String name, boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}
	
	@Override
	public Location getWeatherLocation() {
		return LocationCodec.decode(encodedWeatherLocation);
	}

	@Override
	public void setWeatherLocation(Location filter) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isTabVisible(WidgetTab tab) {
		// Looks up by tab.name(), matching how the constructor and read() store tab names; a null
		// tab throws NullPointerException.
		return visibleTabNames.contains(tab.name());
	}

	@Override
	public void setTabVisible(WidgetTab tab, boolean enabled) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public int getTabCount() {
		// The tab count was not captured, so this throws with an empty message.
		throw new UnsupportedOperationException("");
	}

	@Override
	public boolean isFacebookConnected() {
		return facebookConnected;
	}

	@Override
	public void setFacebookConnected(boolean connected) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isEventLocationShown() {
		return eventLocationShown;
	}

	@Override
	public void setEventLocationShown(boolean editable) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public VisibilityState getVisibility() {
		// Rebuilt from the stored int code on each call.
		return VisibilityState.fromCode(visibilityCode);
	}

	@Override
	public void setVisibility(VisibilityState visibility) {
		throw new UnsupportedOperationException("read-only property");
	}
	
	/**
	 * This and the accessors below (preference groups, per-tab stores and derived values such as
	 * getFontSizeSp()) were not captured; each throws UnsupportedOperationException without a
	 * message.
	 */
	@Override
	public void setActiveTab(WidgetTab widgetTab) {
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
	public int getFontSizeSp() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBirthdayPeriodDays() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isWeekNumberShown() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int getEventRangeMonths() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public WidgetTab getActiveTab() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getContactClickAction() {
		throw new UnsupportedOperationException();
	}

}
