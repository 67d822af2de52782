/*
 * Visible/hidden screen for one widget tab, built as a ChooserView keyed by true and false.
 * updateViews selects the value the widget settings hold for getSettingKey(), and saveSettings
 * writes the selected key back. Subclasses supply only the tab key, the two icons and optionally a
 * title.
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
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.view.ChooserView;

import java.util.LinkedHashMap;

public abstract class ChooserFragment extends BaseConfigurationFragment {
    private static final Logger log = Logs.getLogger(ChooserFragment.class);

    protected ChooserView<Boolean> chooser;

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	log.debug("onCreateView()");
	final View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

	final LinearLayout contentView = rootView.findViewById(R.id.fragment_configuration_chooser_content);

	final LinkedHashMap<Boolean, View> options = buildOptions();
	chooser = new ChooserView<Boolean>(options, true, true, getActivity());
	contentView.addView(chooser);

	return rootView;
    }

    @Override
    protected void updateViews() {
	// Needs chooser from createContentView; onResume calls this after the view has been created.
	chooser.setSelectedBadge(getSettings().isTabVisible(getSettingKey()));
    }

    @Override
    protected void saveSettings() {
	getSettings().setTabVisible(getSettingKey(), chooser.getSelectedBadge());
    }

    private LinkedHashMap<Boolean, View> buildOptions() {
	// Insertion order is display order: visible (true) comes first, hidden (false) second.
	final LinkedHashMap<Boolean, View> options = new LinkedHashMap<Boolean, View>();

	{
	    final View visible = IconLabelLayout.createIconLabel(getEnabledIconRes(), R.string.visible, getActivity());
	    options.put(true, visible);
	}
	{
	    final View hidden = IconLabelLayout.createIconLabel(getDisabledIconRes(), R.string.hidden, getActivity());
	    options.put(false, hidden);
	}

	return options;
    }

    protected abstract WidgetTab getSettingKey();

    protected abstract int getEnabledIconRes();

    protected abstract int getDisabledIconRes();

}
