/*
 * Reads and writes display settings (temperature unit, time format, three connector ids and a
 * partial-update flag) in the global SharedPreferences from PreferencesProvider. When a key has no
 * stored value, it falls back to the ViewSettings defaults passed in. Keys are resolved from
 * Context string resources on every call, and setters write with commit(), so the value is
 * persisted before the setter returns. isCelsius() and is24HourFormat() turn the stored names into
 * a concrete answer, deferring to a helper or the device setting for 'auto' and 'system'.
 */
package com.ixredex.base.view.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.ViewSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;

public class DisplayPreferences implements MutableViewSettings {

    private static final Logger log = Logs.getLogger(DisplayPreferences.class);
    /**
     * Fallback values, consulted only when the matching key has never been written.
     */
    private final ViewSettings defaults;
    /**
     * Global preferences obtained once in the constructor; every getter and setter below reads and
     * writes this one store.
     */
    private final SharedPreferences preferences;
    private final Context context;
    
    public DisplayPreferences(ViewSettings defaults, Context context) {
        this.context = context;
        this.defaults = defaults;
	    PreferencesProvider provider = new PreferencesProvider();
        preferences = provider.getGlobalPreferences(context);
    }

    @Override
    public void setTemperatureUnit(String name) {
        // Only these three names are stored; any other value, null included, is logged and
        // dropped, so the previously stored name stays in effect.
        if("auto".equals(name) || "celcius".equals(name) || "farenheit".equals(name)) {
            // commit() writes synchronously, so a getTemperatureUnit() call right after this sees
            // the new name.
            preferences.edit().putString(context.getString(R.string.key_weather_degree_format_name), name).commit();
        } else {
            log.error("setWeatherDegreeFormatName() invalid value: '{}', ignoring it", name);
        }
    }


    @Override
    public String getTemperatureUnit() {
        String key =  context.getString(R.string.key_weather_degree_format_name);
        return preferences.getString(key, defaults.getTemperatureUnit());
    }
    
    
    @Override
    public boolean isCelsius() {
        boolean ret;
        // Goes through getTemperatureUnit(), so an unset key resolves to the default's name before
        // the comparisons below.
        String name = this.getTemperatureUnit();
        if("celcius".equals(name)) {
            ret = true;
        } else if("farenheit".equals(name)) {
            ret = false;
        } else {
            // Anything other than the two explicit names lands here; 'auto' resolves silently,
            // while null or an unknown stored string is warned about and then treated the same
            // way.
            if (!"auto".equals(name)) {
                log.warn("isWeatherDegreeFormatCelcius() name: {}, treating as 'auto'", name);
            }
            ret = ViewSettingsHelper.isWeatherDegreeFormatCelsius();
        }
        return ret;
    }
    

    @Override
    public void setTimeFormat(String name) {
        // Same whitelist rule as the temperature setter: 'system', 'ampm' and '24h' are stored,
        // anything else is logged and ignored.
        if("system".equals(name) || "ampm".equals(name) || "24h".equals(name)) {
            preferences.edit().putString(context.getString(R.string.key_time_format_24h_name), name).commit();
        } else {
            log.error("setTimeFormat24HourName() invalid value: '{}', ignoring it", name);
        }
    }

    @Override
    public String getTimeFormat() {
        String key =  context.getString(R.string.key_time_format_24h_name);
        return preferences.getString(key, defaults.getTimeFormat());
    }
    

    @Override
    public boolean is24HourFormat() {
        boolean ret;
        String name = this.getTimeFormat();
        if("24h".equals(name)) {
            ret = true;
        } else if("ampm".equals(name)) {
            ret = false;
        } else {
            if (!"system".equals(name)) {
                log.warn("isTimeFormat24Hour() unexpected time format name: {}, " +
                        "treating as 'system'", name);
            }
            // Falls back to the device's own 12/24-hour setting, so 'system' (or an unknown name)
            // follows whatever the user chose in Android settings.
            ret = android.text.format.DateFormat.is24HourFormat(context);
        }
        return ret;
    }
    
    @Override
    public void setAndroidConnectorId(int connectorId) {
        // The id is saved as an int under the key that getAndroidConnectorId() reads; the Facebook
        // and weather pairs below follow the same pattern with their own keys.
        preferences.edit().putInt(context.getString(R.string.key_calendar_sync_period), connectorId).commit();
    }


    @Override
    public int getAndroidConnectorId() {
        return preferences.getInt(context.getString(R.string.key_calendar_sync_period), 
        		defaults.getAndroidConnectorId());
    }


    @Override
    public void setFacebookConnectorId(int connectorId) {
        preferences.edit().putInt(context.getString(R.string.key_facebook_sync_period), connectorId).commit();
    }


    @Override
    public int getFacebookConnectorId() {
        return preferences.getInt(context.getString(R.string.key_facebook_sync_period), 
        		defaults.getFacebookConnectorId());
    }

    @Override
    public void setWeatherConnectorId(int connectorId) {
        preferences.edit().putInt(context.getString(R.string.key_weather_sync_period), connectorId).commit();
    }

    @Override
    public int getWeatherConnectorId() {
        return preferences.getInt(context.getString(R.string.key_weather_sync_period), 
        		defaults.getWeatherConnectorId());
    }


	@Override
	public void setPartialUpdateLimited(boolean value) {
		preferences.edit().putBoolean(context.getString(R.string.key_partial_update_limited), value).commit();
	}
	
    @Override
	public boolean isPartialUpdateLimited() {
        return preferences.getBoolean(context.getString(R.string.key_partial_update_limited), 
        		defaults.isPartialUpdateLimited());
	}
    
	

    /**
     * The number of months of calendar instances, from the current day, that the content change
     * watcher observes.
     */
    public int getMonthsToQuery() {
        // Fixed at one month; no stored preference or default affects it.
        return 1;
    }
}
