package com.ixredex.base.view.widget;

import android.widget.RemoteViews;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;

public class EmptyListWidgetBuilder extends ResizingWidgetBuilder {

    public EmptyListWidgetBuilder(int appWidgetId, AgendaApplication application) {
        super(appWidgetId, application);
    }

    /**
     * addView appends, so clearing list_container first keeps refilled children from doubling.
     * The root's own children go too: a home screen reapplies a full update onto the views it
     * shows, which would otherwise keep the old left and right views beside the new ones.
     */
    @Override
    protected void clearRootView(RemoteViews rootView) {
        rootView.removeAllViews(R.id.list_container);
        super.clearRootView(rootView);
    }
}
