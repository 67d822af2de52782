/*
 * Lets the user choose one of three font sizes, keyed "small", "medium" and "large", through a
 * ChooserView placed in the shared chooser layout. createContentView builds the chooser from
 * buildChoices. updateViews copies the stored font size into the chooser, and saveSettings writes
 * the chosen key back to settings. Both of those read the chooser field, so they depend on
 * createContentView having run first.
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

public class ConfigurationFontSizeFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationFontSizeFragment.class);

    private ChooserView<String> chooser;


    public ConfigurationFontSizeFragment() {
        super();
    }

    @Override
    protected int getTitleRes() {
        return R.string.font_size_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        log.debug("onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);
        LinearLayout chooserParent = rootView.findViewById(R.id.fragment_configuration_chooser_content);

        // The chooser is kept in a field so that updateViews and saveSettings can reach it later.
        chooser = new ChooserView<String>(buildChoices(), "small", true, getActivity());
        chooserParent.addView(chooser);

        return rootView;
    }

    @Override
    protected void updateViews() {
        chooser.setSelectedBadge(getSettings().getFontSize());
    }

    @Override
    protected void saveSettings() {
        getSettings().setFontSize(chooser.getSelectedBadge());
    }

    /**
     * LinkedHashMap keeps insertion order, so the badges appear as small, medium, large. Each key
     * is the exact string that saveSettings stores as the font size.
     */
    private LinkedHashMap<String, View> buildChoices() {
        LinkedHashMap<String, View> choices = new LinkedHashMap<String, View>();
        choices.put("small", ChooserView.createBadgeImage(R.drawable.settings_radiobutton_fontsize_small, this.getActivity()));
        choices.put("medium", ChooserView.createBadgeImage(R.drawable.settings_radiobutton_fontsize_medium, this.getActivity()));
        choices.put("large", ChooserView.createBadgeImage(R.drawable.settings_radiobutton_fontsize_large, this.getActivity()));
        return choices;
    }

}
