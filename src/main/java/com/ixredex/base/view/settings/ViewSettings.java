/*
 * Read-only view settings, implemented by the fixed defaults and by the serializable snapshot used
 * for change detection.
 */
package com.ixredex.base.view.settings;

public interface ViewSettings {
	
	String getTimeFormat();
	
	boolean is24HourFormat();
	
	String getTemperatureUnit();
	
	boolean isCelsius();
	
	int getAndroidConnectorId();
	
	int getFacebookConnectorId();
	
	int getWeatherConnectorId();
	
	boolean isPartialUpdateLimited();
}
