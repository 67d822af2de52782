package com.ixredex.base.view.widget;

import android.widget.RemoteViews;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;

public class EmptyListWidgetBuilder extends ResizingWidgetBuilder {

    public EmptyListWidgetBuilder(int appWidgetId, AgendaApplication application) {
        super(appWidgetId, application);
    }

    /**
     * addView appends, so clearing list_container first keeps refilled children from doubling
     * while the root's other views stay.
     */
    @Override
    protected void clearRootView(RemoteViews rootView) {
        // Only the children of the list container are removed.
        rootView.removeAllViews(R.id.list_container);
    }
}
