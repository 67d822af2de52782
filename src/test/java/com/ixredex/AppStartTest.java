/*
 * Smoke test that the application starts as IxreDexApp15, and that placing one widget and waiting
 * for it to draw leaves the change receiver controller started.
 */
package com.ixredex;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.WidgetProvider4x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndDrawsAPlacedWidget() throws Exception {
        AgendaApplication app = Device.app();
        // Checks the concrete application class that Robolectric created.
        assertTrue(app instanceof IxreDexApp15);

        Device.installProviders();
        int widgetId = Device.placeWidget(WidgetProvider4x2.class);
        Device.waitForWidget(widgetId);
        // Checked only after the first draw, once placing a widget has had its effect.
        assertTrue(app.getChangeReceiverController().isStarted());
    }
}
