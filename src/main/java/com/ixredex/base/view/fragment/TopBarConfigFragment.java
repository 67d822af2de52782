/*
 * Top-bar settings menu with three rows (enablement, weather, clock), each a PaidCategoryView.
 * Clicking a row opens its own detail screen through the navigator. updateViews fills each row's
 * secondary text from the widget settings and disables the weather and clock rows while the top
 * bar is hidden. The menu does not override saveSettings, so only the detail screens write these
 * values; the menu reads them again on its next resume.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.view.view.PaidCategoryView;

public class TopBarConfigFragment extends BaseConfigurationFragment {

	private View rootView;
	private PaidCategoryView enablementView;
	private PaidCategoryView weatherView;
	private PaidCategoryView clockView;

	@Override
	protected int getTitleRes() {
		return R.string.category_description_top_bar;
	}

	@Override
	protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_configuration_top_bar, container, false);

		enablementView = rootView.findViewById(R.id.fragment_configuration_top_bar_enablement);
		// Each row records the feature names it depends on; the weather row needs both "TOP_BAR"
		// and "WEATHER".
		enablementView.addRequiredFeature("TOP_BAR");
		enablementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onEnablementClick(v);
			}
		});

		weatherView = rootView.findViewById(R.id.fragment_configuration_top_bar_weather);
		weatherView.addRequiredFeature("TOP_BAR");
		weatherView.addRequiredFeature("WEATHER");
		weatherView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onWeatherClick(v);
			}
		});

		clockView = rootView.findViewById(R.id.fragment_configuration_top_bar_clock);
		clockView.addRequiredFeature("TOP_BAR");
		clockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onClockClick(v);
			}
		});

		// Only the enablement row is checked. If it reports that not every required feature is
		// bought, creating the view throws IllegalStateException instead of returning a screen.
		if (!enablementView.areAllFeaturesBought()) {
			throw new IllegalStateException("Some features are not bought");
		}
		return rootView;
	}

	@Override
	protected void updateViews() {
		// updateSecondaryText runs here before the setSecondaryText calls below;
		// WeatherConfigFragment calls them in the reverse order.
		enablementView.updateSecondaryText();
		weatherView.updateSecondaryText();
		clockView.updateSecondaryText();

		final boolean visible = getSettings().isTopBarEnabled();
		enablementView.setSecondaryText(getActivity().getString(visible ? R.string.visible : R.string.hidden));
		// When isTopBarEnabled() is false, the weather and clock rows are disabled but still show
		// their saved values.
		weatherView.setEnabled(visible);
		weatherView.setSecondaryText(getActivity().getString(getSettings().isWeatherInTopBar() ? R.string.visible : R.string.hidden));
	    clockView.setEnabled(visible);
		clockView.setSecondaryText(getActivity().getString(getSettings().isSecondClockShown() ? R.string.two_clocks : R.string.one_clock));
	}

	private void onEnablementClick(final View v) {
		getNavigator().openFragment(new ConfigurationTopBarEnablementFragment());
	}

	private void onWeatherClick(final View v) {
		getNavigator().openFragment(new TopBarWeatherFragment());
	}

	private void onClockClick(final View v) {
		getNavigator().openFragment(new ConfigurationTopBarClockFragment());
	}

}
