package com.ixredex;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.view.settings.WidgetTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationJoinsItsServicesAndStartsAPlacedWidget() throws Exception {
        final AgendaApplication app = Device.app();
        assertTrue(app instanceof IxreDexApp15);
        assertSame(app.getWidgetController(), app.getWidgetUpdater());
        assertSame(app.getFeatureFlags(), app.getFeatureToggles());
        assertSame(app.getEventStore(), app.getCacheService());
        assertSame(app.getAnalytics(), app.getClickTracker());
        assertNotNull(app.getHeartbeat());
        assertNotNull(app.getChangeWatcher());
        assertNotNull(app.getServices());

        Device.installProviders();
        final int widgetId = Device.placeWidget(WidgetProvider4x2.class);
        Device.waitFor(() -> app.getFetchedData(widgetId).getViewModel(WidgetTab.SUMMARY) != null);
        assertTrue(app.getChangeReceiverController().isStarted());
        System.out.println(Device.texts(Device.widgetView(widgetId)));
    }
}
