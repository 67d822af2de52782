/*
 * Builds the Facebook integration screen. A checkbox stores whether Facebook is connected, an
 * event entry opens FacebookEventFragment and is shown only while connected, and a tab entry opens
 * ConfigurationFacebookTabFragment. A tap on the checkbox saves at once and then refreshes, so the
 * event entry appears or disappears immediately.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixredex.R;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.view.CategoryView;
import com.ixredex.base.view.view.PaidCategoryView;

public class ConfigurationFacebookFragment extends BaseConfigurationFragment {

	private PaidCategoryView facebookEventView;
	private CategoryView facebookTabView;
	private CheckBox facebookEnablementCheckBox;

	@Override
	protected int getTitleRes() {
		return R.string.f_configuration_fb_integration_title;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_configuration_facebook_integration, container, false);

		facebookEnablementCheckBox = view.findViewById(R.id.fragment_configuration_all_in_one_facebook_enablement);
		facebookEnablementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnablementClicked();
            }
        });

		facebookEventView = view.findViewById(R.id.fragment_configuration_all_in_one_facebook_event);
		facebookEventView.addRequiredFeature("FACEBOOK");
		facebookEventView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFacebookEvent();
			}
		});

		facebookTabView = view.findViewById(R.id.fragment_configuration_appearance_facebook_tab);
		facebookTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFacebookTabClick();
			}
		});

		return view;
	}
	
	@Override
	protected void updateViews() {
	    
	    // Read once here; it drives both the checkbox state and the event entry's visibility.
	    boolean isConnected = getSettings().isFacebookConnected();
	    
	    facebookEnablementCheckBox.setChecked(isConnected);
	    
		facebookEventView.setSecondaryText(getActivity().getString(getSettings().isFacebookEventShown() ? R.string.visible : R.string.hidden));
		facebookEventView.updateSecondaryText();
		
		// GONE takes the entry out of the layout entirely, not just out of sight.
		facebookEventView.setVisibility(isConnected ? View.VISIBLE : View.GONE);
		
		// Unlike the event entry, the tab entry's text is set without a following
		// updateSecondaryText call.
		facebookTabView.setSecondaryText(getTabVisibilityText());
	}

    @Override
    protected void saveSettings() {
        // Only the connection flag is saved here; the event and tab visibility settings are
        // changed in the screens this one opens.
        getSettings().setFacebookConnected(facebookEnablementCheckBox.isChecked());
    }

	private void openFacebookEvent() {
		getNavigator().openFragment(new FacebookEventFragment());
	}

	private void onFacebookTabClick() {
		getNavigator().openFragment(new ConfigurationFacebookTabFragment());
	}
	
	private void onEnablementClicked() {
	    // Saving must come first so updateViews reads the new value; in the reverse order the
	    // checkbox would be reset to the old setting.
	    saveSettings();
	    updateViews();
	}

	private String getTabVisibilityText() {
		WidgetTab key = WidgetTab.FACEBOOK;
		// The text reflects the visibility stored for WidgetTab.FACEBOOK, the same key
		// ConfigurationFacebookTabFragment edits.
		int valueRes = getSettings().isTabVisible(key) ? R.string.visible : R.string.hidden;
		return getActivity().getString(valueRes);
	}
}
