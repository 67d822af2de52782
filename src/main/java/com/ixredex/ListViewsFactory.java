/*
 * Supplies the rows of one widget tab to a RemoteViews collection. onCreate loads the widget's
 * fetched data, settings and builder and then takes the tab's element list, while onDataSetChanged
 * reloads only that list from the same fetched data. getCount and getViewAt read the list; a
 * missing view model leaves it null, so they return 0 and null instead of failing.
 */
package com.ixredex;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.model.ModelElement;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.ListWidgetBuilder;
import com.ixredex.base.widget.FetchedData;

import java.util.List;

public class ListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final Logger LOG = Logs.getLogger(ListViewsFactory.class);

    private final int widgetId;
    private final WidgetTab tab;
    private final AgendaApplication appContext;

    /**
     * Set in onCreate and nulled in onDestroy; the view and loading methods rely on them being
     * set.
     */
    private FetchedData fetchedData;
    private MutableWidgetSettings widgetSettings;
    private MutableViewSettings viewSettings;
    private ListWidgetBuilder widgetBuilder;

    /**
     * volatile so a list replaced by refreshViewModel is seen by whichever thread next calls
     * getCount or getViewAt.
     */
    private volatile List<ModelElement> elements;

    public ListViewsFactory(AgendaApplication appContext, int widgetId, WidgetTab tab) {
        this.appContext = appContext;
        this.widgetId = widgetId;
        this.tab = tab;
    }

    @Override
    public void onCreate() {
        LOG.debug("onCreate()");
        // Held for the factory's lifetime; each refresh asks this same object for the tab's model
        // rather than fetching anew.
        fetchedData = appContext.getFetchedData(widgetId);
        viewSettings = ViewSettingsHelper.getSettingsStore(appContext);
        widgetSettings = ViewSettingsHelper.getWidgetSettings(widgetId, appContext);
        // Throws ClassCastException if the app's UI factory returns a builder that is not a
        // ListWidgetBuilder.
        widgetBuilder = (ListWidgetBuilder) appContext.getUiFactory().createWidgetViewBuilder(widgetId, appContext);
        // Runs last because refreshViewModel reads the fetchedData assigned above.
        refreshViewModel();
    }

    @Override
    public void onDataSetChanged() {
        LOG.debug("onDataSetChanged()");
        refreshViewModel();
    }

    private void refreshViewModel() {
        ViewModel viewModel = fetchedData.getViewModel(tab);
        if (viewModel == null) {
            LOG.error("refreshViewModel() no model for {}", tab);
            // Clearing the list drops any rows of an earlier model and puts the factory in the
            // state that getCount and getViewAt treat as invalid.
            elements = null;

        } else {
            elements = viewModel.getElements();
            LOG.debug("refreshViewModel() for {}", tab);
        }
    }

    @Override
    public void onDestroy() {
        LOG.debug("onDestroy()");
        fetchedData = null;
        widgetSettings = null;
        widgetBuilder = null;
        elements = null;
    }

    @Override
    public int getCount() {
        int count;
        if (elements == null) {
            LOG.error("Cannot provide valid count: factory is in invalid state (viewModel is null). Returning 0");
            // Reporting 0 makes the widget show no rows instead of calling getViewAt on a null
            // list.
            count = 0;
        } else {
            count = elements.size();
        }
        return count;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews resultView = null;
        if (elements == null) {
            LOG.error("Cannot get view at {}: factory is in invalid state (viewModel is null). Returning null", position);

        } else {
            // E.g. position 5 with five elements fails the upper bound and yields null instead of
            // an IndexOutOfBoundsException.
            if ((position < 0) || (position >= elements.size())) {
                LOG.warn("View index {} is out of range [0, {}). Returning null",
                        position, elements.size());
            } else {
                ModelElement element = elements.get(position);
                // Every row uses the settings loaded in onCreate and the colors of the same
                // fetched data the elements came from.
                resultView = widgetBuilder.buildModelElementView(element, widgetSettings, viewSettings, fetchedData.getColors());
            }
        }
        return resultView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Needs widgetBuilder and widgetSettings from onCreate; after onDestroy this throws
        // NullPointerException.
        return widgetBuilder.createLoadingView(widgetSettings);
    }

    @Override
    public int getViewTypeCount() {
        // Declares five distinct row layouts; the builder's row views must not use more than five.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so rows are not matched by id across
        // refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
