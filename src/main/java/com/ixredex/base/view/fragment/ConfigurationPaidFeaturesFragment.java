/*
 * Builds a menu of four PaidCategoryView rows: Facebook, weather, top bar and birthdays. Each row
 * is tagged with a required-feature string and opens its own configuration fragment through the
 * navigator when clicked. updateViews derives each row's secondary text from the current settings,
 * then asks every row to refresh it. All four fields are assigned in createContentView, so
 * updateViews must not run before it.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.view.view.PaidCategoryView;
import com.ixredex.common.location.Location;

public class ConfigurationPaidFeaturesFragment extends BaseConfigurationFragment {

    private PaidCategoryView weatherView;
    private PaidCategoryView facebookView;
    private PaidCategoryView topBarView;
    private PaidCategoryView birthdayView;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_paid_features_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuration_paid_features, container, false);

        // Every row gets the same setup: look it up by id, tag it with the feature it needs, then
        // route clicks to a private handler that ignores the sender view.
        facebookView = view.findViewById(R.id.fragment_configuration_paid_features_facebook_integration);
        facebookView.addRequiredFeature("FACEBOOK");
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFacebookClicked(view);
            }
        });

        weatherView = view.findViewById(R.id.fragment_configuration_paid_features_weather);
        weatherView.addRequiredFeature("WEATHER");
        weatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWeatherClicked(view);
            }
        });

        topBarView = view.findViewById(R.id.fragment_configuration_paid_features_top_bar);
        topBarView.addRequiredFeature("TOP_BAR");
        topBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTopBarClicked(view);
            }
        });

        birthdayView = view.findViewById(R.id.fragment_configuration_paid_features_smart_birthdays);
        birthdayView.addRequiredFeature("BIRTHDAY");
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBirthdayClicked(view);
            }
        });

        return view;
    }

    @Override
    protected void updateViews() {
        // The top bar row shows "visible" or "hidden", depending on the top bar flag.
        topBarView.setSecondaryText(getResources().getString(getSettings().isTopBarEnabled()?R.string.visible:R.string.hidden));

        // A null weather location means no manual location was set, so the row shows the "auto"
        // string. Otherwise the area and country are formatted into the manual-location string.
        Location location = getSettings().getWeatherLocation();
        if (location!=null) {
            weatherView.setSecondaryText(getActivity().getString(R.string.widget_manual_location_format, location.getArea(), location.getCountry()));
        } else {
            weatherView.setSecondaryText(getActivity().getString(R.string.auto));
        }

        // The Facebook and birthday rows show fixed descriptions that do not depend on settings.
        facebookView.setSecondaryText(getResources().getString(R.string.category_sub_description_facebook_integration));
        birthdayView.setSecondaryText(getResources().getString(R.string.category_sub_description_smart_birthdays));

        // All four texts are assigned before any row refreshes, and every row gets both calls.
        facebookView.updateSecondaryText();
        weatherView.updateSecondaryText();
        topBarView.updateSecondaryText();
        birthdayView.updateSecondaryText();
    }

    /**
     * A new fragment instance is created on every click, so no state carries over between visits.
     */
    private void onFacebookClicked(View sender) {
        getNavigator().openFragment(new ConfigurationFacebookFragment());
    }

    private void onWeatherClicked(View sender) {
        getNavigator().openFragment(new WeatherConfigFragment());
    }

    private void onTopBarClicked(View sender) {
        getNavigator().openFragment(new TopBarConfigFragment());
    }

    private void onBirthdayClicked(View sender) {
        getNavigator().openFragment(new ConfigurationSmartBirthdaysFragment());
    }
}
