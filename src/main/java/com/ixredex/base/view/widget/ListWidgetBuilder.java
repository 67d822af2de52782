/*
 * Builds RemoteViews for the list widget: populateViews fills list_container with a Facebook view,
 * four tab lists and a no-events view, each added hidden, and wires every tab list to
 * EventListRemoteViewService for its rows and to ListOnClickReceiver for taps. Row and header
 * clicks come from EventIntentFactory as fill-in intents that merge into each tab's pending intent
 * template. The header layout depends on weather data, settings and a feature flag.
 */
package com.ixredex.base.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ixredex.EventListRemoteViewService;
import com.ixredex.ListOnClickReceiver;
import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.model.fae.AndroidCalendarEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;

/**
 * RemoteViews builder for list widgets.
 */
public class ListWidgetBuilder extends WidgetViewBuilder {

    public ListWidgetBuilder(int appWidgetId, AgendaApplication application) {
        // Hands an EventIntentFactory to the superclass, which getIntentFactory later casts back
        // to.
        super(appWidgetId, application, new EventIntentFactory());
    }

    @Override
    protected RemoteViews buildHeaderView(HeaderElement headerElement, MutableWidgetSettings widgetSettings, FeatureFlags featureFlags) {
        final RemoteViews root;
        // The weather layout needs all three: weather data on the header, the setting turned on
        // and the WEATHER feature flag; any one missing picks the plain header. Example: weather
        // present and setting on but flag off gives list_header.
        if (headerElement.getWeather() == null || !widgetSettings.isHeaderWeatherShown() || !featureFlags.isEnabled("WEATHER")) {
            root = new RemoteViews(getPackageName(), R.layout.list_header); // no weather icon
        } else {
            root = new RemoteViews(getPackageName(), R.layout.list_header_with_weather); // weather icon
        }
        return root;
    }

    @Override
    protected RemoteViews createListItemView() {
        RemoteViews list = new RemoteViews(getPackageName(), R.layout.list_item);
        // Clears list_item_content so each new item starts with no children before its content is
        // added.
        list.removeAllViews(R.id.list_item_content);
        return list;
    }

    public void populateViews(RemoteViews views) {
        // Children are appended to list_container in call order, so this order fixes their order
        // in the container.
        addFacebookView(views);
        addTabViews(views);
        addNoEventsView(views);
    }

    /**
     * Adds the child to the list container and sets the visibility of the view with the given id.
     */
    private void addChildView(RemoteViews parent, RemoteViews child, int childId, boolean isVisible) {
        parent.addView(R.id.list_container, child);
        setViewVisible(parent, childId, isVisible);
    }

    // facebook view
    private void addFacebookView(RemoteViews parent) {
        addChildView(parent, createFacebookContentView(), R.id.widget_content_facebook_view, false);
    }

    // no events view
    private void addNoEventsView(RemoteViews parent) {
        addChildView(parent, createNoEventsContentView(), R.id.widget_content_no_events_view, false);
    }

    private void addTabViews(RemoteViews parent) {
        addTabView(parent, WidgetTab.SUMMARY, R.layout.widget_list_summary, R.id.widget_list_summary_view);
        addTabView(parent, WidgetTab.CALENDAR, R.layout.widget_list_calendar, R.id.widget_list_calendar_view);
        addTabView(parent, WidgetTab.BIRTHDAY, R.layout.widget_list_birthday, R.id.widget_list_birthday_view);
        addTabView(parent, WidgetTab.FACEBOOK, R.layout.widget_list_facebook, R.id.widget_list_facebook_view);
    }

    private void addTabView(RemoteViews parent, WidgetTab tab, int tabLayoutId, int tabViewId) {
        RemoteViews tabChild = new RemoteViews(getPackageName(), tabLayoutId);
        addChildView(parent, tabChild, tabViewId, false); // not visible by default
        setTabAdapter(parent, tab, tabViewId);
    }

    private RemoteViews setTabAdapter(RemoteViews parent, WidgetTab tab, int tabViewId) {
        Intent tabAdapterIntent = new Intent(getContext(), EventListRemoteViewService.class);
        tabAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
        tabAdapterIntent.putExtra("com.ixredex.TAB_NAME", tab.toString());
        // Setting the data to the intent's own URI form folds the widget id and tab name into its
        // identity; intent equality ignores extras, so without it every tab and widget would share
        // one adapter factory.
        tabAdapterIntent.setData(Uri.parse(tabAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        parent.setRemoteAdapter(tabViewId, tabAdapterIntent);
        // R.id.empty_view is shown in place of the list while the adapter has no rows.
        parent.setEmptyView(tabViewId, R.id.empty_view);

        Intent clickIntent = new Intent(getContext(), ListOnClickReceiver.class);
        clickIntent.setAction("ACTION_LIST_CLICK");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code 0 is constant, so only the widget-id data URI keeps templates of different
        // widgets apart; FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A tapped row's fill-in intent, set by the apply methods below, is merged into this
        // template, so the broadcast reaches ListOnClickReceiver carrying the row's extras.
        parent.setPendingIntentTemplate(tabViewId, pendingIntent);
        return parent;
    }

    @Override
    protected void applyHeaderElement(HeaderElement headerElement, RemoteViews headerView, int headerElementId) {
        // Collection rows cannot hold their own pending intents, so each apply method sets only a
        // fill-in intent and relies on the tab's template.
        headerView.setOnClickFillInIntent(headerElementId, getIntentFactory().createHeaderIntent(headerElement, application));
    }

    @Override
    protected void applyAndroidCalendarEvent(AndroidCalendarEvent event, RemoteViews view, int viewId, MutableWidgetSettings widgetSettings) {
        view.setOnClickFillInIntent(viewId, getIntentFactory().createCalendarEventIntent(event, widgetSettings.getClickAction(), application));
    }

    @Override
    protected void applyFacebookCalendarEvent(FacebookCalendarEvent event, RemoteViews view, int viewId, MutableWidgetSettings widgetSettings) {
        view.setOnClickFillInIntent(viewId, getIntentFactory().createFacebookCalendarEventIntent(event, application));
    }

    @Override
    protected void applyContactEvent(ContactEvent event, RemoteViews view, int viewId, MutableWidgetSettings widgetSettings) {
        view.setOnClickFillInIntent(viewId, getIntentFactory().createContactIntent(event, widgetSettings, application));
    }

    private EventIntentFactory getIntentFactory() {
        // The cast holds because the constructor passed an EventIntentFactory.
        return (EventIntentFactory) pendingIntentFactory;
    }

    public RemoteViews createLoadingView(MutableWidgetSettings widgetSettings) {
        // Built from list_item_loading, with the text size of its label taken from the widget
        // settings.
        RemoteViews marker = new RemoteViews(getPackageName(), R.layout.list_item_loading);
        applyTextSize(marker, R.id.list_item_loading_text, widgetSettings);
        return marker;
    }
}
