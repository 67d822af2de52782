/*
 * Lists every time zone ID known to the runtime as a radio button, sorted alphabetically.
 * updateViews checks the stored secondary zone and scrolls to it. saveSettings stores whichever
 * button is checked. The radioButtons map links each ID to its button, and all three steps use it.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.TreeSet;

public class ConfigurationTimeZoneFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationTimeZoneFragment.class);

    private ScrollView scrollView;
    /**
     * Filled by populateTimeZones. Its insertion order matches the sorted display order, and the
     * keys are the exact IDs written to settings.
     */
    private LinkedHashMap<String, RadioButton> radioButtons = new LinkedHashMap<String, RadioButton>();

    @Override
    protected int getTitleRes() {
        return R.string.secondary_timezone;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_configuration_time_zone, container, false);
        final RadioGroup radioGroup = rootView.findViewById(R.id.fragment_configuration_time_zone_radio_group);
        scrollView = rootView.findViewById(R.id.fragment_configuration_time_zone_scroll_view);
        populateTimeZones(radioGroup);

        return rootView;
    }

    @Override
    protected void updateViews() {
        String secondaryTimeZoneId = getSettings().getTimeZoneId();
        // "NO_TIMEZONE_ID" means no secondary zone has been chosen. It is replaced with the device
        // default ID so that a real button can be checked.
        if ("NO_TIMEZONE_ID".equals(secondaryTimeZoneId)) {
            secondaryTimeZoneId = TimeZone.getDefault().getID();
        }
        log.debug("updateControls() secondaryTimeZoneId: {}", secondaryTimeZoneId);

        RadioButton selectedRadioButton = null;

        // This linear scan stops at the first key equal to the stored ID. It checks that button,
        // and the RadioGroup unchecks the others.
        for (String id : radioButtons.keySet()) {
            if (id.equals(secondaryTimeZoneId)){
                selectedRadioButton = radioButtons.get(id);
                selectedRadioButton.setChecked(true);
                break;
            }
        }

        // If the ID is not in the list, an error is logged with a fresh exception for its stack
        // trace. Nothing is checked and no scrolling happens.
        if (selectedRadioButton == null) {
            final RuntimeException e = new RuntimeException("no radio button checked for " + secondaryTimeZoneId);
            log.error("updateControls() ", e);
        } else {
            final RadioButton checkedButton = selectedRadioButton;
            // Scrolling is posted to the current thread's looper so that getTop() is read after
            // the pending layout pass. Read immediately, before layout, it can still be 0.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, checkedButton.getTop());
                }
            });
        }
    }

    @Override
    protected void saveSettings() {
        String selectedTimeZone = null;
        // The RadioGroup allows at most one checked button, so the first one found is the only
        // one.
        for (String id : radioButtons.keySet()) {
            if (radioButtons.get(id).isChecked()) {
                selectedTimeZone = id;
                break;
            }
        }
        // With nothing checked, an error is logged and the stored time zone is left unchanged.
        if (selectedTimeZone == null) {
            final RuntimeException e = new RuntimeException("no timezone selected");
            log.error("readValues() ", e);
        } else {
            getSettings().setTimeZoneId(selectedTimeZone);
        }
    }

    private void populateTimeZones(RadioGroup radioGroup) {
        String[] availableTimeZones = TimeZone.getAvailableIDs();
        // TreeSet sorts by natural String order and drops duplicates. For example,
        // "America/New_York" is listed before "Europe/London".
        Collection<String> sortedTimeZones = new TreeSet<String>(Arrays.asList(availableTimeZones));
        for (String id : sortedTimeZones) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(id);
            // Adding the buttons directly to the RadioGroup is what makes them mutually exclusive.
            radioGroup.addView(radioButton);
            radioButtons.put(id, radioButton);
        }
    }

}
