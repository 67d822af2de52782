/*
 * Acts as the configuration root and holds no settings of its own, so it overrides neither
 * updateViews nor saveSettings. Each click handler opens a new fragment for its category through
 * the navigator. The rate handler instead builds a Play Store details link from the app's package
 * name and starts an activity for it.
 */
package com.ixredex.base.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

/**
 * Root menu of the configuration screen. Each row opens its category's screen; the rate button
 * opens the application's store page. The rows are wired by ConfigurationCategoriesFragmentBinding.
 */
public class ConfigurationCategoriesFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationCategoriesFragment.class);

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_categories_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_categories, container, false);
    }

    /**
     * Package-private with a View parameter, so the binding can call it from a click listener.
     */
    void onAppearanceClick(View view) {
        getNavigator().openFragment(new ConfigurationAppearanceFragment());
    }

    void onDataSourcesClick(View view) {
        getNavigator().openFragment(new ConfigurationDataSourcesFragment());
    }

    void onAllInOneClick(View view) {
        getNavigator().openFragment(new ConfigurationAllInOneFragment());
    }

    void onPaidFeaturesClick(View view) {
        getNavigator().openFragment(new ConfigurationPaidFeaturesFragment());
    }

    void onAdvancedClick(View view) {
        getNavigator().openFragment(new ConfigurationAdvancedFragment());
    }

    void onSupportClick(View view) {
        getNavigator().openFragment(new ConfigurationSupportFragment());
    }

    void onRateClick(View view) {
        // The package name makes the link point at this app; a package com.example.app gives
        // id=com.example.app. startActivity throws ActivityNotFoundException if no app can handle
        // the link.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
        startActivity(intent);
    }
}
