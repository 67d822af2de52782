/*
 * Keeps one home-screen widget in step with its calendar data. Lifecycle and settings callbacks
 * are forwarded to a WidgetDataConnection, and the nested WidgetRenderer is asked to redraw chosen
 * ViewArea scopes. Fetched results come back through WidgetListener into onDataFetched, which
 * rebuilds the per-tab view models in the shared FetchedData. init draws whatever data exists,
 * then a background thread replaces the no-op connection with an EventLoader and requests the
 * first fetch.
 */
package com.ixredex.base.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.widget.RemoteViews;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.WidgetProvider4x3;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.birthdaynotifier.BirthdayNotifier;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.facebook.FacebookUtils;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.model.ViewModelBuilder;
import com.ixredex.base.view.model.builder.BirthdayViewModelBuilder;
import com.ixredex.base.view.model.builder.CalendarViewModelBuilder;
import com.ixredex.base.view.model.builder.FacebookViewModelBuilder;
import com.ixredex.base.view.model.builder.SummaryViewModelBuilder;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.launcherconfig.LauncherConfig;
import com.ixredex.base.view.widget.ListWidgetBuilder;
import com.ixredex.common.util.SetBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WidgetController {

    /**
     * Builds RemoteViews for one widget id and pushes them through AppWidgetManager. Every push
     * happens under lock. Three fields track what has been pushed: whether a full push went
     * through, whether the empty view is up, and how many partial pushes followed the last full
     * one.
     */
    static class WidgetRenderer {

        private static final Logger logger = Logs.getLogger(WidgetRenderer.class);

        /**
         * Serializes building and pushing, since redraws come both from controller callbacks and
         * from fetch results arriving through the listener.
         */
        private final Object lock = new Object();

        /**
         * Stays false until updateAppWidget first returns without throwing, and nothing here sets
         * it back. While it is false, updatePartially always falls back to updateFully.
         */
        private boolean fullyUpdated = false;

        /**
         * Set by showEmptyView and cleared by showContentView. refreshContent uses it to bring
         * tab content back once data arrives.
         */
        private volatile boolean showingEmpty = false;

        /**
         * Counts partial pushes since the last full one. doUpdate resets it on a full push, and
         * canUpdatePartially compares it with the launcher's safe count.
         */
        private int partialUpdateCount = 0;

        private final int widgetId;

        private final AgendaApplication app;

        private final FetchedData fetchedData;

        private final AppWidgetManager appWidgetManager;

        private final MutableViewSettings viewConfig;

        private final MutableWidgetSettings state;

        private final ListWidgetBuilder remoteViewBuilder;

        private final LauncherConfig launcherConfig;

        WidgetRenderer(int widgetId, AgendaApplication app, FetchedData fetchedData, AppWidgetManager appWidgetManager) {

            this.widgetId = widgetId;
            this.app = app;
            this.fetchedData = fetchedData;
            this.appWidgetManager = appWidgetManager;

            viewConfig = ViewSettingsHelper.getSettingsStore(app);
            state = ViewSettingsHelper.getWidgetSettings(widgetId, app);
            remoteViewBuilder = (ListWidgetBuilder) app.getUiFactory().createWidgetViewBuilder(widgetId, app);
            launcherConfig = app.getLauncherConfig();
        }

        MutableWidgetSettings getState() {

            return state;
        }

        MutableViewSettings getViewConfig() {

            return viewConfig;
        }

        /**
         * Redraws the whole widget in a new root view in this order: base views, content panel, a
         * list refresh for every tab, then one full push. It returns without drawing while no view
         * models exist, so an init before any fetch leaves fullyUpdated false.
         */
        void updateFully() {

            logger.debug("updateFully() ");

            if (!fetchedData.hasViewModels()) {
                logger.info("updateFully() no view models");
                return;
            }

            synchronized (lock) {

                Stopwatch s = Stopwatch.create();

                RemoteViews view = remoteViewBuilder.createRootView(fetchedData.getWeatherFact(), resolveWidgetSize(), state, viewConfig, false);
                showLoading(view);

                showContentView(view, state.getActiveTab());

                // CONTENT
                refreshContent(view, false);
                // Runs again after refreshContent so that the panel left in the view and the
                // showingEmpty flag both come from this one final decision.
                showContentView(view, state.getActiveTab());

                // FULL: doUpdate sets fullyUpdated once the push has gone through.
                doUpdate(view, true);

                logger.debug("updateFully() done, in {}ms", s.elapsedMillis());
            }
        }

        /**
         * Applies only the requested scopes to a new partial root view, then pushes it. Only
         * ACTIVE_TAB, CONTENT and ACTIVE_CONTENT run a step in the loop. A heartbeat's {TOP_BAR},
         * for example, just rebuilds the root view and pushes it.
         */
        void updatePartially(Set<ViewArea> scopes) {

            logger.debug("updatePartially() ");

            if (!fetchedData.hasViewModels()) {
                logger.info("updatePartially() no view models");
                return;
            }

            synchronized (lock) {
                // The lock is reentrant, so falling back to updateFully while holding it does not
                // block.
                if (fullyUpdated && canUpdatePartially()) {
                    // Reached only after a successful full push and while under the launcher's
                    // budget. Otherwise the else branch redraws fully, which also resets the
                    // partial count.
                    Stopwatch s = Stopwatch.create();
                    RemoteViews view = remoteViewBuilder.createRootView(fetchedData.getWeatherFact(), resolveWidgetSize(), state, viewConfig, true);
                    for (ViewArea scope : scopes) {
                        logger.debug("updatePartially() Executing partial view update for scope " + scope);
                        if (scope == ViewArea.ACTIVE_TAB) {
                            showContentView(view, state.getActiveTab());
                        } else if (scope == ViewArea.CONTENT) {
                            refreshContent(view, false);
                        } else if (scope == ViewArea.ACTIVE_CONTENT) {
                            refreshContent(view, true);
                        }
                    }
                    doUpdate(view, false);
                    logger.debug("updatePartially() done, in {}ms", s.elapsedMillis());
                } else {
                    updateFully();
                }
            }
        }

        /**
         * Clears showingEmpty first, so after this call the flag is true only if showEmptyView
         * ran. A null model, as for a tab missing from the map, counts as empty: a CALENDAR tab
         * whose model has 0 elements gets the empty view.
         */
        private void showContentView(RemoteViews view, WidgetTab tab) {

            logger.debug("showContentView() tab: {}", tab);

            showingEmpty = false;

            // For FACEBOOK the checks come before any model lookup. Feature off shows the enable
            // view; feature on but no token shows the login view.
            if (tab == WidgetTab.FACEBOOK && !app.getFeatureManager().isEnabled("FACEBOOK")) {
                showFacebookEnableView(view);
            } else if (tab == WidgetTab.FACEBOOK && !FacebookUtils.hasFacebookToken(app)) {
                showFacebookLoginView(view);
            } else {
                ViewModel model = fetchedData.getViewModel(tab);
                if (model != null && model.getElementCount() > 0) {
                    logger.debug("showContentView() tab: {}, element count: {}", tab, model.getElementCount());
                    showTabContent(view, tab);
                } else {
                    showEmptyView(view);
                }
            }
        }

        /**
         * Tells the launcher that list data changed, then settles the empty state for the active
         * tab only. An available tab with no elements gets the empty view. Otherwise, if the empty
         * view is showing, showContentView runs again. For example, once an empty fetch has set
         * showingEmpty, a later fetch with 5 events takes the second branch and brings the tab
         * content back.
         */
        private void refreshContent(RemoteViews view, boolean activeTabOnly) {

            WidgetTab tab = state.getActiveTab();

            if (activeTabOnly) {
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, remoteViewBuilder.getTabViewId(tab));
            } else {
                for (WidgetTab eachTab : WidgetTab.values()) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, remoteViewBuilder.getTabViewId(eachTab));
                }
            }

            ViewModel model = fetchedData.getViewModel(tab);

            // An unavailable FACEBOOK tab skips the empty check whatever its model holds, because
            // showContentView shows the enable or login view for it instead.
            if (isTabAvailable(tab) && (model == null || model.getElementCount() == 0)) {
                showEmptyView(view);
            } else if (showingEmpty) {
                showContentView(view, tab);
            }
        }

        private void showEmptyView(RemoteViews view) {

            showingEmpty = true;
            remoteViewBuilder.showNoEventsView(view);
        }

        private void showTabContent(RemoteViews view, WidgetTab tab) {

            remoteViewBuilder.showTabContent(view, tab);
        }

        private void showFacebookEnableView(RemoteViews view) {

            remoteViewBuilder.showFacebookEnableView(view);
        }

        private void showFacebookLoginView(RemoteViews view) {

            remoteViewBuilder.showFacebookLoginView(view);
        }

        /**
         * Pushes the view fully or partially and catches every Throwable, so a failed push never
         * reaches the caller. The count is reset before a full push and raised before a partial
         * one, so either change happens even if the push throws. fullyUpdated turns true only when
         * updateAppWidget returns normally.
         */
        private void doUpdate(RemoteViews view, boolean full) {

            logger.debug("doUpdate() full: {}, partial updates: {}", full, partialUpdateCount);

            try {
                if (full) {
                    partialUpdateCount = 0;
                    appWidgetManager.updateAppWidget(widgetId, view);
                    fullyUpdated = true;
                } else {
                    partialUpdateCount++;
                    appWidgetManager.partiallyUpdateAppWidget(widgetId, view);
                }

            } catch (Throwable t) {
                logger.debug("doUpdate() {}", t);
                Throwable cause = t.getCause();

                // A cause of DeadObjectException or TransactionTooLargeException is logged at
                // debug only. Any other failure is logged as an error, which LogcatLogger also
                // records as a non-fatal exception.
                if (cause instanceof DeadObjectException || cause instanceof TransactionTooLargeException) {
                    logger.debug("doUpdate() {}", t);

                } else {
                    logger.error("doUpdate() ", t);
                }
            }
        }

        private void showLoading(RemoteViews view) {

            remoteViewBuilder.populateViews(view);
        }

        /**
         * Every tab except FACEBOOK is always available. FACEBOOK needs the feature enabled and a
         * stored token, the same two checks that showContentView makes.
         */
        private boolean isTabAvailable(WidgetTab tab) {

            return !(tab == WidgetTab.FACEBOOK) || app.getFeatureManager().isEnabled("FACEBOOK") && FacebookUtils.hasFacebookToken(app);
        }

        /**
         * Partial pushes are unlimited unless the view settings limit them or the launcher is
         * flagged faulty. With a safe count of 3, pushes at counts 0, 1 and 2 stay partial; the
         * next call sees 3 and falls back to a full update, which restarts the count at 0.
         */
        private boolean canUpdatePartially() {

            boolean result = true;

            if (viewConfig.isPartialUpdateLimited() || WidgetHelper.isLauncherFaulty(app)) {
                int allowedPartialUpdates = launcherConfig.getSafePartialUpdateCount();
                logger.debug("canUpdatePartially() {} of {}", partialUpdateCount, allowedPartialUpdates);
                result = partialUpdateCount < allowedPartialUpdates;
            }

            return result;
        }

        /**
         * Maps the widget's provider class to a grid size, e.g. WidgetProvider4x3 to FOUR_THREE.
         * Missing info, an unknown provider or any exception keeps the FOUR_TWO default, so a size
         * is always returned.
         */
        private GridSize resolveWidgetSize() {

            GridSize widgetSize = GridSize.FOUR_TWO;

            try {
                AppWidgetProviderInfo i = appWidgetManager.getAppWidgetInfo(widgetId);
                if (i == null) {
                    logger.error("resolveWidgetSize() null info, id: {}", widgetId);
                } else {
                    ComponentName provider = i.provider;
                    String className = provider.getClassName();

                    if (WidgetProvider4x2.class.getName().equals(className)) {
                        widgetSize = GridSize.FOUR_TWO;
                    } else if (WidgetProvider4x3.class.getName().equals(className)) {
                        widgetSize = GridSize.FOUR_THREE;
                    } else if (WidgetProvider4x4.class.getName().equals(className)) {
                        widgetSize = GridSize.FOUR_FOUR;
                    } else {
                        logger.error("resolveWidgetSize() Cannot resolve size for strange provider [{}]", provider);
                    }
                }
            } catch (Exception e) {
                logger.error("resolveWidgetSize()", e);
            }

            return widgetSize;
        }

    }

    /**
     * Forwards each fetched result to the controller's onDataFetched.
     */
    private final class WidgetListener implements WidgetDataConnection.Listener {

        @Override
        public void onDataFetched(List<AbstractEvent> events, CurrentWeatherFact weatherFact, Map<String, Integer> colors) {

            WidgetController.this.onDataFetched(events, weatherFact, colors);
        }
    }

    private static final Logger logger = Logs.getLogger(WidgetController.class);

    private final int widgetId;

    private final AgendaApplication app;

    private final FetchedData fetchedData;

    private final BirthdayNotifier birthdayNotifier;

    private final ViewModelCache viewModelCache;

    private final WidgetListener listener = new WidgetListener();

    private final WidgetRenderer renderer;

    /**
     * Written by the post-init thread and read by callbacks on other threads; volatile makes the
     * swap to EventLoader visible to them. Before the swap, calls reach NopWidgetDataConnection
     * and are ignored.
     */
    private volatile WidgetDataConnection dataConnection;

    /**
     * Only wires up state. Nothing is drawn or fetched until init.
     */
    WidgetController(int id, final AgendaApplication app, AppWidgetManager appWidgetManager) {

        super();

        this.widgetId = id;
        this.app = app;

        birthdayNotifier = new BirthdayNotifier(app);

        viewModelCache = new ViewModelCache(app.getEventStore().getStorage(), id);

        // The same FetchedData instance goes to the renderer, so models stored by onDataFetched or
        // onHeaderChange are the ones it draws.
        fetchedData = app.getFetchedData(id);

        renderer = new WidgetRenderer(id, app, fetchedData, appWidgetManager);

        // Starting with the no-op connection lets callbacks that arrive before the post-init
        // thread finishes run without a null check.
        dataConnection = new NopWidgetDataConnection();

        logger.debug("<init> {}", id);
    }

    /**
     * Draws once with whatever FetchedData already holds, then starts the post-init thread and
     * returns without waiting for it. The first fetch result is drawn later through onDataFetched.
     */
    synchronized void init() throws FetchException {

        Stopwatch s = Stopwatch.create();
        logger.debug("init() {}", this);

        renderer.updateFully(); // FIRST UPDATE

        startPostInit();

        logger.debug("init() {} done in {}ms", this, s.elapsedMillis());
    }

    private void startPostInit() {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                FetchedData fd = null;

                logger.debug("postInit() view model cache enabled: {}", fd != null);

                if (fd != null) {
                    logger.debug("postInit() Cached model available: using it during start");

                    fetchedData.setViewModels(fd.getViewModels());
                    fetchedData.setColors(fd.getColors());
                    fetchedData.setWeatherFact(fd.getWeatherFact());

                    renderer.updateFully();
                }

                // The connection is assigned and given the listener before it is asked to fetch,
                // so the first result finds the listener already registered.
                dataConnection = new EventLoader(app, widgetId, renderer.getState(), renderer.getViewConfig());
                dataConnection.addListener(listener);
                dataConnection.requestFetch();
            }
        }, "WC.postInit " + widgetId);

        t.start();
    }

    /**
     * Detaches the listener so fetched results stop reaching onDataFetched; the connection gets no
     * other call here.
     */
    synchronized void destroy() throws FetchException {

        logger.debug("destroy() {} started...", this);
        dataConnection.removeListener(listener);
        logger.debug("destroy() {} ...ended", this);
    }

    /**
     * Only the content panel is chosen again for the new tab; the lists are not notified.
     */
    void onActiveTabChange(WidgetTab tab) throws FetchException {

        logger.debug("onActiveTabChange() Active tab changed to {}: updating widget", tab);
        renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.ACTIVE_TAB).getItems());
    }

    /**
     * Ignores a header change on any tab but the active one. If no view models exist yet, nothing
     * happens here, and the next fetch builds models that follow the saved header state.
     */
    void onHeaderChange(WidgetTab tab, String header) throws FetchException {

        WidgetTab activeTab = renderer.getState().getActiveTab();

        if (activeTab != tab) {
            logger.warn("onHeaderChange() Header changed on not active tab ({}): doing nothing", tab);
            return;
        } else if (fetchedData.hasViewModels()) {
            logger.debug("onHeaderChange() Header changed: refreshing active tab and updating widget");
            // WidgetHelper.handleCommand has already saved the header state: the models are built
            // again from the cached events to follow it before the partial refresh reloads only the
            // active tab's list.
            fetchedData.setViewModels(buildViewModels(fetchedData.getEvents()));
            renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.ACTIVE_CONTENT).getItems());
        }
    }

    /**
     * Passes the new settings to the connection and requests a fetch, then redraws with the models
     * already held; the fetch result later triggers its own update through onDataFetched. A
     * VIEW_VISIBILITY change forces a full redraw, while any other change refreshes tab choice,
     * day, top bar and every list.
     */
    void onConfigChange(Set<ChangeType> changes) throws FetchException {

        logger.debug("onConfigChange() {}", changes);
        dataConnection.updateConfig(renderer.getState(), renderer.getViewConfig(), changes);
        dataConnection.requestFetch();

        if (changes.contains(ChangeType.VIEW_VISIBILITY)) {
            renderer.updateFully();
        } else {
            renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.ACTIVE_TAB).add(ViewArea.CALENDAR_TAB_DAY).add(ViewArea.TOP_BAR).add(ViewArea.CONTENT).getItems());
        }
    }

    /**
     * Synchronized on the controller, like init, destroy, onHeartbeat and onScreenOn. The day area
     * is redrawn before the connection hears about the new day.
     */
    synchronized void onDayChange() {

        renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.CALENDAR_TAB_DAY).getItems());
        dataConnection.onDayChange();
    }

    synchronized void onHeartbeat() {

        renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.TOP_BAR).getItems());
        dataConnection.onHeartbeat();
    }

    synchronized void onScreenOn() {

        dataConnection.onScreenOn();
    }

    void onContentChange() {

        dataConnection.onContentChange();
    }

    void onFullUpdate() {

        logger.debug("onFullUpdate() ");
        renderer.updateFully();
    }

    /**
     * Builds the view models before storing anything, then stores events, models, weather and
     * colours. Birthday notifications are refreshed after that, followed by a redraw of the top
     * bar and every list. setEvents must come before updateNotifications, which reads the events
     * back from FetchedData.
     */
    private void onDataFetched(List<AbstractEvent> events, CurrentWeatherFact weather, Map<String, Integer> colors) {

        logger.debug("onDataFetched()");

        Stopwatch s = Stopwatch.create();

        Map<WidgetTab, ViewModel> viewModels = buildViewModels(events);
        fetchedData.setEvents(events);
        fetchedData.setViewModels(viewModels);
        fetchedData.setWeatherFact(weather);
        fetchedData.setColors(colors);

        updateNotifications();

        // If no full push has succeeded yet, as when init ran before any data existed,
        // updatePartially falls back to updateFully, and this becomes the first full draw.
        renderer.updatePartially(new SetBuilder<ViewArea>(ViewArea.TOP_BAR).add(ViewArea.CONTENT).getItems());
        logger.debug("onDataFetched() updated in {}ms", s.elapsedMillis());

        logger.debug("onDataFetched() done in {}ms", s.elapsedMillis());
    }

    /**
     * Runs one builder per tab over the same events and settings, so the map always holds the
     * SUMMARY, CALENDAR, BIRTHDAY and FACEBOOK keys. The builders are created on each call, so
     * each one reads the preferences current at that moment.
     */
    private Map<WidgetTab, ViewModel> buildViewModels(List<AbstractEvent> events) {

        Stopwatch s = Stopwatch.create();

        MutableWidgetSettings widgetSettings = renderer.getState();

        ViewModelBuilder b1 = new SummaryViewModelBuilder(widgetSettings.getAppearancePreferences(), app);
        ViewModelBuilder b2 = new CalendarViewModelBuilder(widgetSettings.getConnectorPreferences(), app);
        ViewModelBuilder b3 = new BirthdayViewModelBuilder();
        ViewModelBuilder b4 = new FacebookViewModelBuilder(widgetSettings.getVisibilityPreferences(), app);

        Map<WidgetTab, ViewModel> result = new HashMap<WidgetTab, ViewModel>();
        result.put(WidgetTab.SUMMARY, b1.build(events, widgetSettings, app));
        result.put(WidgetTab.CALENDAR, b2.build(events, widgetSettings, app));
        result.put(WidgetTab.BIRTHDAY, b3.build(events, widgetSettings, app));
        result.put(WidgetTab.FACEBOOK, b4.build(events, widgetSettings, app));
        logger.debug("refreshViewModels() done for {} events in {}ms", events.size(), s.elapsedMillis());

        return result;
    }

    private void updateNotifications() {

        birthdayNotifier.refresh(fetchedData.getEvents(), renderer.getState());
    }

}
