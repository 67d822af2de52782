/*
 * Reads the widget id from the intent, loads that widget's settings and the feature flags, and
 * sets up four tab buttons. A button is hidden when its tab is not visible; otherwise it gets the
 * active or passive background, the matching icon and a click handler. A click broadcasts a
 * change-tab intent built by the UI factory for the stored widget id and then finishes. The
 * application and widget id fields are set in onCreate and read later on the click path.
 */
package com.ixredex.base;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixredex.R;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;

/**
 * Opened by the widget's single (popup) tab button: shows the widget's visible tabs with the
 * widget's tab icons, sends the chosen tab as the tab buttons do, and closes.
 */
public class TabSwitchActivity extends BaseActivity {

    private static final Logger log = Logs.getLogger(TabSwitchActivity.class);

    private AgendaApplication application;

    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_switch);

        application = (AgendaApplication) getApplication();
        // Defaults to INVALID_APPWIDGET_ID when the extra is absent; the settings lookup and the
        // broadcast then use that value as it is.
        widgetId = getIntent().getIntExtra("EXTRA_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
        log.debug("onCreate() widget id: {}", widgetId);

        MutableWidgetSettings widgetSettings = ViewSettingsHelper.getWidgetSettings(widgetId, this);
        FeatureFlags features = application.getFeatureFlags();
        // The active tab decides which visible button gets the active background and icon.
        WidgetTab activeTab = widgetSettings.getActiveTab();

        // The same visibility checks as the widget's tab buttons.
        boolean isFacebookEnabled = features.isAvailable("FACEBOOK") && widgetSettings.isTabVisible(WidgetTab.FACEBOOK);

        updateTabButton(R.id.activity_tab_switch_summary, widgetSettings.isTabVisible(WidgetTab.SUMMARY), WidgetTab.SUMMARY, activeTab);
        updateTabButton(R.id.activity_tab_switch_calendar, widgetSettings.isTabVisible(WidgetTab.CALENDAR), WidgetTab.CALENDAR, activeTab);
        updateTabButton(R.id.activity_tab_switch_birthday, widgetSettings.isTabVisible(WidgetTab.BIRTHDAY), WidgetTab.BIRTHDAY, activeTab);
        // Only the Facebook button also needs the feature to be available, so a widget with that
        // tab switched on still hides it when FeatureFlags does not offer FACEBOOK.
        updateTabButton(R.id.activity_tab_switch_facebook, isFacebookEnabled, WidgetTab.FACEBOOK, activeTab);
    }

    private void updateTabButton(int viewId, boolean isVisible, final WidgetTab targetTab, WidgetTab activeTab) {
        ImageView button = findViewById(viewId);
        // GONE rather than INVISIBLE, so hidden tabs take no space and the remaining buttons close
        // up.
        button.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // Hidden buttons get no icon and no listener here.
        if (isVisible) {
            // activeTab must not be null here, or the equals call throws.
            boolean isActive = activeTab.equals(targetTab);
            button.setBackgroundResource(isActive ? R.drawable.tab_background_active : R.drawable.tab_background_passive);
            button.setImageBitmap(application.getTabIconProvider().getTabIcon(targetTab, isActive));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(targetTab);
                }
            });
        }
    }

    void onTabClick(WidgetTab tab) {
        log.debug("onTabClick() tab: {}", tab);
        // Uses the widget id read in onCreate, so the broadcast targets the widget that opened
        // this dialog.
        sendBroadcast(application.getUiFactory().createIntentFactory().createChangeTabIntent(tab, widgetId, this));
        finish();
    }
}
