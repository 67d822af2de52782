/*
 * Offers two badges, visible (true) and hidden (false), to switch the top bar on or off.
 * createContentView builds the chooser in the shared chooser layout. updateViews shows the stored
 * flag, and saveSettings writes the selected key back. The chooser field is set only in
 * createContentView, so the other two methods depend on it having run.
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

import java.util.LinkedHashMap;

public class ConfigurationTopBarEnablementFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationTopBarEnablementFragment.class);

    private ChooserView<Boolean> chooser;


    @Override
    protected int getTitleRes() {
        return R.string.category_description_top_bar_enablement;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        log.debug("onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);
        LinearLayout chooserParent = rootView.findViewById(R.id.fragment_configuration_chooser_content);
        // The chooser is kept in a field for updateViews and saveSettings.
        chooser = new ChooserView<Boolean>(buildChoices(), true, true, getActivity());
        chooserParent.addView(chooser);


        return rootView;
    }

    @Override
    protected void updateViews() {
        chooser.setSelectedBadge((getSettings().isTopBarEnabled()));
    }

    @Override
    protected void saveSettings() {
        getSettings().setTopBarEnabled(chooser.getSelectedBadge());
    }

    /**
     * Insertion order lists "visible" first. The Boolean keys are exactly what setTopBarEnabled
     * receives.
     */
    private LinkedHashMap<Boolean, View> buildChoices() {
        LinkedHashMap<Boolean, View> choices = new LinkedHashMap<Boolean, View>();
        choices.put(true, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_visible, this.getActivity()));
        choices.put(false, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_hidden, this.getActivity()));
        return choices;
    }

}
