/*
 * Builds a configuration screen of four entries, each a PaidCategoryView that opens a sub-screen:
 * birthdays in advance, header weather, top-bar weather and Facebook integration.
 * createContentView inflates the layout, tags each entry with the feature names it requires and
 * sends its click to the navigator. updateViews then fills each entry's secondary text from the
 * current settings. The screen writes no settings itself; changes are made in the fragments it
 * opens.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.view.PaidCategoryView;

public class ConfigurationAllInOneFragment extends BaseConfigurationFragment {

    private PaidCategoryView birthdayInAdvanceView;
    private PaidCategoryView weatherView;
    private PaidCategoryView topBarView;
    private PaidCategoryView facebookIntegrationView;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_all_in_one_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuration_all_in_one, container, false);

        birthdayInAdvanceView = view.findViewById(R.id.fragment_configuration_all_in_one_birthday_in_advance);
        // Each entry lists the feature names it requires; this one needs only "BIRTHDAY".
        birthdayInAdvanceView.addRequiredFeature("BIRTHDAY");
        birthdayInAdvanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBirthdayInAdvanceClick(v);
            }
        });

        weatherView = view.findViewById(R.id.fragment_configuration_all_in_one_header_weather);
        weatherView.addRequiredFeature("WEATHER");
        weatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeatherClick(v);
            }
        });

        topBarView = view.findViewById(R.id.fragment_configuration_all_in_one_top_bar_weather);
        topBarView.addRequiredFeature("TOP_BAR");
        // The top-bar entry requires two features, "TOP_BAR" and "WEATHER".
        topBarView.addRequiredFeature("WEATHER");
        topBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopBarClick(v);
            }
        });

        facebookIntegrationView = view.findViewById(R.id.fragment_configuration_all_in_one_facebook_integration);
        facebookIntegrationView.addRequiredFeature("FACEBOOK");
        facebookIntegrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookIntegrationClick(v);
            }
        });

        return view;
    }

    @Override
    protected void updateViews() {

        // The stored period is turned into a label; for example, "3d" saved by
        // ConfigurationBirthdayInAdvanceFragment is passed to getPeriodLabel.
        birthdayInAdvanceView.setSecondaryText(ViewSettingsHelper.getPeriodLabel(getSettings().getBirthdayPeriod(), getActivity()));
        weatherView.setSecondaryText(getActivity().getString(getSettings().isHeaderWeatherShown() ? R.string.visible : R.string.hidden));
        // The condition is written negated, but the result matches the line above: true from
        // isWeatherInTopBar gives "visible", false gives "hidden".
        topBarView.setSecondaryText(getActivity().getString(!getSettings().isWeatherInTopBar() ? R.string.hidden : R.string.visible));
        // The Facebook entry always shows a fixed description rather than a setting value.
        facebookIntegrationView.setSecondaryText(getResources().getString(R.string.category_sub_description_facebook_integration));

        // All four texts are set first and only then does each view update its secondary text.
        birthdayInAdvanceView.updateSecondaryText();
        weatherView.updateSecondaryText();
        topBarView.updateSecondaryText();
        facebookIntegrationView.updateSecondaryText();
    }

    private void onBirthdayInAdvanceClick(View v) {
        // Each click handler opens a new instance of the matching sub-screen through the
        // navigator.
        getNavigator().openFragment(new ConfigurationBirthdayInAdvanceFragment());
    }

    private void onWeatherClick(View v) {
        getNavigator().openFragment(new ConfigurationWeatherHeaderFragment());
    }

    private void onTopBarClick(View v) {
        getNavigator().openFragment(new TopBarWeatherFragment());
    }

    private void onFacebookIntegrationClick(View v) {
        getNavigator().openFragment(new ConfigurationFacebookFragment());
    }
}
