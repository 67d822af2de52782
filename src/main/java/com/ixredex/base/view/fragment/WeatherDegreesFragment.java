/*
 * Temperature unit screen built as a ChooserView keyed by string unit codes. updateViews selects
 * the code stored in the view settings on resume, and saveSettings writes the choice back on
 * pause. WeatherConfigFragment turns the same stored code into its row label.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.view.ChooserView;

import java.util.LinkedHashMap;

public class WeatherDegreesFragment extends BaseConfigurationFragment {
    private static final Logger log = Logs.getLogger(WeatherDegreesFragment.class);

    private ChooserView<String> degreesChooser;

    @Override
    protected int getTitleRes() {
	return R.string.category_description_weather_degrees;
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	log.debug("onCreateView()");
	final View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

	final LinearLayout contentView = rootView.findViewById(R.id.fragment_configuration_chooser_content);

	final LinkedHashMap<String, View> options = buildOptions();
	// The second argument has the map's key type, here "auto"; the Boolean screens pass true in
	// the same place.
	degreesChooser = new ChooserView<String>(options, "auto", true, getActivity());
	contentView.addView(degreesChooser);

	return rootView;
    }

    @Override
    protected void updateViews() {
	// Uses getViewSettings, not the getSettings that the show/hide screens use.
	degreesChooser.setSelectedBadge(getViewSettings().getTemperatureUnit());
    }

    @Override
    protected void saveSettings() {
	// Runs on every pause, so the current selection is stored even when it has not changed.
	getViewSettings().setTemperatureUnit(degreesChooser.getSelectedBadge());
    }

    private LinkedHashMap<String, View> buildOptions() {
	// Keys are saved verbatim through setTemperatureUnit and read back through getTemperatureUnit.
	// Changing the spelling of a key would stop it matching values already saved. Insertion order
	// is the display order.
	final LinkedHashMap<String, View> options = new LinkedHashMap<String, View>();

	{
	    final View auto = IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_weather_degree_format_fahrenheit, R.string.auto,
		    getActivity());
	    options.put("auto", auto);
	}
	{
	    final View celcius = IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_weather_degree_format_celsius,
		    R.string.celsius, getActivity());
	    options.put("celcius", celcius);
	}
	{
	    final View fahrenheit = IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_weather_degree_format_fahrenheit,
		    R.string.fahrenheit, getActivity());
	    options.put("farenheit", fahrenheit);
	}

	return options;
    }

}
