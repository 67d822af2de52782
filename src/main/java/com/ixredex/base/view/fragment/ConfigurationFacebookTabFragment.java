/*
 * Configures visibility of the Facebook widget tab by giving ChooserFragment its title, the
 * WidgetTab.FACEBOOK key and icons for the hidden and visible states. It is marked @Deprecated but
 * is still opened from ConfigurationFacebookFragment.
 */
package com.ixredex.base.view.fragment;

import com.ixredex.R;
import com.ixredex.base.view.settings.WidgetTab;

@Deprecated
public class ConfigurationFacebookTabFragment extends ChooserFragment {

    @Override
    protected int getTitleRes() {
        return R.string.category_description_facebook_tab_visibility;
    }

    @Override
    protected WidgetTab getSettingKey() {
        return WidgetTab.FACEBOOK;
    }

    @Override
    protected int getDisabledIconRes() {
        return R.drawable.settings_radiobutton_facebook_tab_hidden;
    }

    @Override
    protected int getEnabledIconRes() {
        return R.drawable.settings_radiobutton_facebook_tab_visible;
    }

}
