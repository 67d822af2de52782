/*
 * Shows one switch for the limit-partial-updates view setting. updateViews copies the setting into
 * the switch and saveSettings writes the switch back, so limitPartialUpdates must be bound before
 * either one runs.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

/**
 * Advanced settings: whether partial widget updates are limited. The value is a global view
 * setting (compact), read by the widget controllers. The switch is bound by
 * ConfigurationAdvancedFragmentBinding.
 */
public class ConfigurationAdvancedFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationAdvancedFragment.class);

    /**
     * Package-private so the binding can assign it; it stays null until binding happens after
     * inflation.
     */
    Switch limitPartialUpdates;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_advanced;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_advanced, container, false);
    }

    @Override
    protected void updateViews() {
        limitPartialUpdates.setChecked(getViewSettings().isPartialUpdateLimited());
    }

    @Override
    protected void saveSettings() {
        // Reads the switch only when saving runs, so a toggle isn't stored until then.
        getViewSettings().setPartialUpdateLimited(limitPartialUpdates.isChecked());
    }
}
