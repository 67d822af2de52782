/*
 * Lists the appearance rows and opens a sub-screen for each one on click. updateViews sets each
 * row's secondary text to visible or hidden from the current settings; the font size row gets no
 * text here. The click methods are package-private so the binding can call them, and each one
 * pushes a new fragment through the navigator.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.VisibilityState;
import com.ixredex.base.view.view.CategoryView;
import com.ixredex.base.view.view.PaidCategoryView;

/**
 * Appearance menu: font size, top bar (a paid row), event location, today's passed events and the
 * tabs. The rows are bound by ConfigurationAppearanceFragmentBinding.
 */
public class ConfigurationAppearanceFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationAppearanceFragment.class);

    CategoryView fontSizeView;
    /**
     * A PaidCategoryView, unlike the other rows, so that it can carry a required feature.
     */
    PaidCategoryView topBarView;
    CategoryView eventLocationView;
    CategoryView passedEventView;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_appearance;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_appearance, container, false);
    }

    /**
     * The rows are bound once createContentView has returned, so the top bar row gets its feature
     * here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBarView.addRequiredFeature("TOP_BAR");
    }

    @Override
    protected void updateViews() {
        topBarView.setSecondaryText(getActivity().getString(getSettings().isTopBarEnabled() ? R.string.visible : R.string.hidden));
        eventLocationView.setSecondaryText(getActivity().getString(getSettings().isEventLocationShown() ? R.string.visible : R.string.hidden));
        // Only VISIBLE counts as visible; any other VisibilityState shows as hidden.
        passedEventView.setSecondaryText(getActivity().getString(
                getSettings().getVisibility() == VisibilityState.VISIBLE ? R.string.visible : R.string.hidden));
    }

    void onFontSizeClick(View view) {
        // Each click opens a new fragment instance, so no screen state is kept between visits.
        getNavigator().openFragment(new ConfigurationFontSizeFragment());
    }

    void onTopBarClick(View view) {
        getNavigator().openFragment(new TopBarConfigFragment());
    }

    void onEventLocationClick(View view) {
        getNavigator().openFragment(new ConfigurationEventLocationFragment());
    }

    void onPassedEventClick(View view) {
        getNavigator().openFragment(new ConfigurationPassedTodaysEventFragment());
    }

    /**
     * Unlike the other handlers this one takes no View, so the binding calls it without arguments.
     * No tabs row field is held, and its text isn't updated.
     */
    void onTabsVisibilityClick() {
        getNavigator().openFragment(new ConfigurationTabsFragment());
    }
}
