/*
 * Shows two birthday-related PaidCategoryView rows, one for how far in advance to notify and one
 * for whether alerts are on. Both are tagged with the "BIRTHDAY" feature, and each opens its own
 * configuration fragment when clicked. updateViews builds both secondary texts from settings and
 * then refreshes them. The row fields are assigned in createContentView, which must come first.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.view.PaidCategoryView;

public class ConfigurationSmartBirthdaysFragment extends BaseConfigurationFragment {

    private PaidCategoryView birthdayInAdvanceView;
    private PaidCategoryView alertEnablementView;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_smart_birthday_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuration_smart_birthdays, container, false);

        // Here the click listener is attached before the feature tag. In
        // ConfigurationPaidFeaturesFragment the order is reversed.
        birthdayInAdvanceView = view.findViewById(R.id.fragment_configuration_smart_birthdays_birthday_in_advance);
        birthdayInAdvanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBirthdayInAdvanceClicked(view);
            }
        });
        birthdayInAdvanceView.addRequiredFeature("BIRTHDAY");

        alertEnablementView = view.findViewById(R.id.fragment_configuration_smart_birthdays_alert_enablement);
        alertEnablementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAlertEnablementClicked(view);
            }
        });
        alertEnablementView.addRequiredFeature("BIRTHDAY");

        return view;
    }

    @Override
    protected void updateViews() {
        // ViewSettingsHelper turns the stored birthday period into a display label. The alert row
        // shows "on" or "off" from the enabled flag.
        birthdayInAdvanceView.setSecondaryText(ViewSettingsHelper.getPeriodLabel(getSettings().getBirthdayPeriod(), getActivity()));
        alertEnablementView.setSecondaryText(getActivity().getString(getSettings().isBirthdayEnabled() ? R.string.on : R.string.off));

        birthdayInAdvanceView.updateSecondaryText();
        alertEnablementView.updateSecondaryText();
    }

    /**
     * Sender views are ignored, and each click pushes a fresh fragment.
     */
    private void onBirthdayInAdvanceClicked(View sender) {
        getNavigator().openFragment(new ConfigurationBirthdayInAdvanceFragment());
    }

    private void onAlertEnablementClicked(View sender) {
        getNavigator().openFragment(new ConfigurationBirthdayAlertFragment());
    }

}
