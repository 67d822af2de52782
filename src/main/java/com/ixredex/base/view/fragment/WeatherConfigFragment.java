/*
 * Weather settings menu with four rows: header weather, weather in the top bar, location and
 * temperature unit. Each row opens its detail screen through the navigator. updateViews fills
 * every row's secondary text from the widget settings, except the unit, which comes from the view
 * settings, and then asks each row to update its secondary text. Nothing is saved here; the detail
 * screens write the values that this menu reads on its next resume.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.view.PaidCategoryView;
import com.ixredex.common.location.Location;

public class WeatherConfigFragment extends BaseConfigurationFragment {

    private PaidCategoryView headerView;
    private PaidCategoryView topBarView;
    private PaidCategoryView locationView;
    private PaidCategoryView degreesView;

    @Override
    protected int getTitleRes() {
	return R.string.category_description_weather;
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	final View rootView = inflater.inflate(R.layout.fragment_configuration_weather, container, false);

	headerView = rootView.findViewById(R.id.fragment_configuration_weather_header_weather);
	// Each row records the feature names it needs; the top-bar row needs both "TOP_BAR" and
	// "WEATHER".
	headerView.addRequiredFeature("WEATHER");
	headerView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		onHeaderClick(v);
	    }
	});

	topBarView = rootView.findViewById(R.id.fragment_configuration_weather_top_bar_weather);
	topBarView.addRequiredFeature("TOP_BAR");
	topBarView.addRequiredFeature("WEATHER");
	topBarView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		onTopBarClick(v);
	    }
	});

	locationView = rootView.findViewById(R.id.fragment_configuration_weather_location);
	locationView.addRequiredFeature("WEATHER");
	locationView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		onLocationClick(v);
	    }
	});

	degreesView = rootView.findViewById(R.id.fragment_configuration_weather_degrees);
	degreesView.addRequiredFeature("WEATHER");
	degreesView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		onDegreesClick(v);
	    }
	});

	return rootView;
    }

    @Override
    protected void updateViews() {
	headerView.setSecondaryText(getActivity().getString(getSettings().isHeaderWeatherShown() ? R.string.visible : R.string.hidden));
	topBarView.setSecondaryText(getActivity().getString(getSettings().isWeatherInTopBar() ? R.string.visible : R.string.hidden));

	// A null location means automatic detection, which is the value WeatherLocationFragment saves
	// while its auto box is checked. Otherwise the area and country fill
	// widget_manual_location_format.
	final Location weatherLocation = getSettings().getWeatherLocation();
	if (weatherLocation != null) {
	    locationView.setSecondaryText(getActivity().getString(R.string.widget_manual_location_format, weatherLocation.getArea(),
		    weatherLocation.getCountry()));
	} else {
	    locationView.setSecondaryText(getActivity().getString(R.string.auto));
	}

	// The stored unit key, such as "celcius", is turned into a display label by
	// ViewSettingsHelper.
	degreesView.setSecondaryText(ViewSettingsHelper.getTemperatureUnitLabel(getViewSettings().getTemperatureUnit(), getActivity()));

	// These calls run after the setSecondaryText calls, the reverse of the order in
	// TopBarConfigFragment.
	headerView.updateSecondaryText();
	topBarView.updateSecondaryText();
	locationView.updateSecondaryText();
	degreesView.updateSecondaryText();
    }

    private void onHeaderClick(final View v) {
	getNavigator().openFragment(new ConfigurationWeatherHeaderFragment());
    }

    private void onTopBarClick(final View v) {
	// Opens the same screen as the weather row in TopBarConfigFragment.
	getNavigator().openFragment(new TopBarWeatherFragment());
    }

    private void onLocationClick(final View v) {
	getNavigator().openFragment(new WeatherLocationFragment());
    }

    private void onDegreesClick(final View v) {
	getNavigator().openFragment(new WeatherDegreesFragment());
    }

}
