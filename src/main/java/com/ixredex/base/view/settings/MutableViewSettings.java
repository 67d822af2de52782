/*
 * Write side of the view settings. ViewSettingsSnapshot implements it but throws
 * UnsupportedOperationException from every setter.
 */
package com.ixredex.base.view.settings;

public interface MutableViewSettings extends ViewSettings {
	
	void setTimeFormat(String timeFormat);
	
	void setTemperatureUnit(String temperatureUnit);
	
	void setAndroidConnectorId(int androidConnectorId);
	
	void setFacebookConnectorId(int facebookConnectorId);
	
	void setWeatherConnectorId(int weatherConnectorId);
	
	void setPartialUpdateLimited(boolean compact);
}
