/*
 * Supplies fixed view defaults: literal format and unit keys and three connector ids. The 24-hour
 * flag is read from the device through the stored context, and the Celsius flag is decided by the
 * default locale's country in ViewSettingsHelper.
 */
package com.ixredex.base.view.settings;

import android.content.Context;
import android.text.format.DateFormat;

public class DefaultViewSettings implements ViewSettings {
	
	private final Context context;
	
	public DefaultViewSettings(Context context) {
		this.context = context;
	}

	@Override
	public String getTimeFormat() {
		return "system";
	}

	@Override
	public boolean is24HourFormat() {
		return DateFormat.is24HourFormat(context);
	}

	@Override
	public String getTemperatureUnit() {
		return "auto";
	}

	@Override
	public boolean isCelsius() {
		return ViewSettingsHelper.isWeatherDegreeFormatCelsius();
	}

	@Override
	public int getAndroidConnectorId() {
		return 1;
	}

	@Override
	public int getFacebookConnectorId() {
		return 20;
	}

	@Override
	public int getWeatherConnectorId() {
		return 15;
	}

	@Override
	public boolean isPartialUpdateLimited() {
		return false;
	}

}
