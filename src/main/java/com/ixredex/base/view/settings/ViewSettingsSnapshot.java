/*
 * Freezes six view-setting values from a MutableViewSettings, so that
 * ViewSettingsHelper.getSettingsChanges can compare later live values against them. copyOf reads
 * the values once, and write and read move them through the custom serializer in one fixed order.
 * Every setter throws, and so do the two getters whose values are not stored.
 */
package com.ixredex.base.view.settings;

import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

public class ViewSettingsSnapshot implements CustomSerializable, MutableViewSettings {

	private String timeFormat;
	private String temperatureUnit;
	/**
	 * Backs isPartialUpdateLimited. It is copied and serialized but not compared by
	 * getSettingsChanges.
	 */
	private boolean compact;
	private int facebookConnectorId;
	private int weatherConnectorId;
	private int androidConnectorId;
	
	// used by Serializer
	protected ViewSettingsSnapshot() {}
	
	/**
	 * Calls each getter once, so the snapshot does not follow later changes made through the
	 * source object.
	 */
	private ViewSettingsSnapshot(MutableViewSettings viewSettings) {
		this.androidConnectorId = viewSettings.getAndroidConnectorId();
		this.facebookConnectorId = viewSettings.getFacebookConnectorId();
		this.weatherConnectorId = viewSettings.getWeatherConnectorId();
		this.timeFormat = viewSettings.getTimeFormat();
		this.temperatureUnit = viewSettings.getTemperatureUnit();
		this.compact = viewSettings.isPartialUpdateLimited();
	}
	
	public static ViewSettingsSnapshot copyOf(MutableViewSettings viewSettings) {
		return new ViewSettingsSnapshot(viewSettings);
	}

	/**
	 * Field order here is three connector ids, time format, temperature unit, then the compact
	 * flag, and it must match read exactly; reordering either side decodes stored data into the
	 * wrong fields.
	 */
	@Override
	public void write(Serializer serializer, Output output) throws SerializationException {
		output.writeInt(androidConnectorId);
		output.writeInt(facebookConnectorId);
		output.writeInt(weatherConnectorId);
		output.writeString(timeFormat);
		output.writeString(temperatureUnit);
		output.writeBoolean(compact);
	}

	/**
	 * Fills the fields left at defaults by the serializer's no-argument constructor. Adding or
	 * moving a field here breaks data already written in the old order.
	 */
	@Override
	public void read(Serializer serializer, Input input) throws SerializationException {
		this.androidConnectorId = input.readInt();
		this.facebookConnectorId = input.readInt();
		this.weatherConnectorId = input.readInt();
		this.timeFormat = input.readString();
		this.temperatureUnit = input.readString();
		this.compact = input.readBoolean();
	}
	
	@Override
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Every setter throws the same message, because the snapshot is fixed once copyOf or read has
	 * filled it.
	 */
	@Override
	public void setTimeFormat(String timeFormat) {
		throw new UnsupportedOperationException("read-only property");
	}

	/**
	 * This value is not stored, so the snapshot cannot answer. getSettingsChanges never calls this
	 * method or isCelsius.
	 */
	@Override
	public boolean is24HourFormat() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	@Override
	public void setTemperatureUnit(String temperatureUnit) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isCelsius() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAndroidConnectorId() {
		return androidConnectorId;
	}

	@Override
	public void setAndroidConnectorId(int androidConnectorId) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public int getFacebookConnectorId() {
		return facebookConnectorId;
	}

	@Override
	public void setFacebookConnectorId(int facebookConnectorId) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public int getWeatherConnectorId() {
		return weatherConnectorId;
	}

	@Override
	public void setWeatherConnectorId(int weatherConnectorId) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public void setPartialUpdateLimited(boolean compact) {
		throw new UnsupportedOperationException("read-only property");
	}

	@Override
	public boolean isPartialUpdateLimited() {
		return compact;
	}
}
