/*
 * For API 26 and later, as chosen by IxreDexApp15, swaps in an empty-list widget builder and
 * inherits every other factory method from Api16Factory.
 */
package com.ixredex;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.widget.EmptyListWidgetBuilder;
import com.ixredex.base.view.widget.WidgetViewBuilder;

public class Api26Factory extends Api16Factory {

    @Override
    public WidgetViewBuilder createWidgetViewBuilder(int widgetId, AgendaApplication appContext) {
        return new EmptyListWidgetBuilder(widgetId, appContext);
    }
}
