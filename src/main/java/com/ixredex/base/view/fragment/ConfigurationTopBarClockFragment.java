/*
 * Lets the user choose between one clock and two clocks (false or true). It also shows a time zone
 * row that is enabled only while two clocks are selected, and that row opens
 * ConfigurationTimeZoneFragment. A selection listener on the chooser updates the row immediately,
 * before anything is saved. saveSettings stores only the clock choice; the time zone itself is
 * saved by the fragment the row opens.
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
import com.ixredex.base.view.view.PaidCategoryView;

import java.util.LinkedHashMap;
import java.util.TimeZone;

public class ConfigurationTopBarClockFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationTopBarClockFragment.class);

    private ChooserView<Boolean> clockChooser;
    private View rootView;
    private PaidCategoryView timeZoneSelector;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_top_bar_clock;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        log.debug("onCreateView()");
        // The chooser is created before the layout is inflated. It is attached only once its
        // container has been found.
        clockChooser = new ChooserView<Boolean>(buildChoices(), true, true, getActivity());

        rootView = inflater.inflate(R.layout.fragment_configuration_top_bar_clock, container, false);

        LinearLayout clockChooserParent = rootView.findViewById(R.id.fragment_configuration_top_bar_clock_chooser_container);
        // Wrap-content parameters keep the chooser at its natural size inside the container.
        clockChooserParent.addView(clockChooser, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeZoneSelector = rootView.findViewById(R.id.fragment_configuration_top_bar_clock_timezone_selector);
        timeZoneSelector.addRequiredFeature("TOP_BAR");
        timeZoneSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigurationTopBarClockFragment.this.onTimeZoneClicked(view);
            }
        });

        // This keeps the time zone row's enabled state in step with the unsaved chooser selection.
        // For example, picking "one clock" disables the row at once.
        clockChooser.setSelectionChangeListener(new ChooserView.SelectionChangeListener<Boolean>() {

            @Override
            public void onSelected(Boolean option) {
                updateTimeZoneView(option);
            }
        });

        return rootView;
    }

    @Override
    protected void updateViews() {
        // The stored flag drives both the chooser badge and the row state, so the two agree when
        // the screen is shown.
        Boolean optionChosen = getSettings().isSecondClockShown();
        clockChooser.setSelectedBadge(optionChosen);
        updateTimeZoneView(optionChosen);
    }

    private void updateTimeZoneView(Boolean optionChosen) {
        log.debug("updateSecondaryTimeZoneView() {}" , optionChosen);
        timeZoneSelector.setEnabled(optionChosen);
        String timeZoneId = getSettings().getTimeZoneId();
        String description;
        // With the sentinel stored, the row shows the device zone's display name. Otherwise it
        // shows the ID. TimeZone.getTimeZone returns GMT for an unrecognised ID, so such an ID
        // would display as "GMT".
        if ("NO_TIMEZONE_ID".equals(timeZoneId)) {
            description = TimeZone.getDefault().getDisplayName();
        } else {
            description = TimeZone.getTimeZone(timeZoneId).getID();
        }

        timeZoneSelector.setSecondaryText(description);
        timeZoneSelector.updateSecondaryText();
    }

    @Override
    protected void saveSettings() {
        // Only the second-clock flag is written. The time zone row's text is display only.
        getSettings().setSecondClockShown(clockChooser.getSelectedBadge());
    }

    private void onTimeZoneClicked(View view) {
        getNavigator().openFragment(new ConfigurationTimeZoneFragment());
    }

    /**
     * Insertion order puts the one-clock badge (false) before the two-clock badge (true).
     */
    private LinkedHashMap<Boolean, View> buildChoices() {
        LinkedHashMap<Boolean, View> choices = new LinkedHashMap<Boolean, View>();
        choices.put(false, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_one_clock, this.getActivity()));
        choices.put(true, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_two_clocks, this.getActivity()));
        return choices;
    }

}
