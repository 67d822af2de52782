/*
 * Runs against a ServiceStandInServer whose base URL is set as the graph URL. Providers are
 * installed and the facebook product is recorded as bought before the widget status is refreshed.
 * Tests place a 4x4 widget, open its Facebook tab and hand FacebookLoginActivity its login result
 * directly through callOnActivityResult. Outcomes are read from toasts, the token store, the
 * widget's list texts and the broadcast intents. tearDown stops the server and resets
 * BillingService so that recorded purchases do not reach the next test.
 */
package com.ixredex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.model.facebook.FacebookLoginActivity;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook in the widget: the login started from the widget's Facebook panel, the events of the
 * stand-in graph server in the Facebook and Summary tabs, and an expired token.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Must equal the prompt's whole text, since Device.texts yields whole strings and contains
     * compares them exactly.
     */
    private static final String LOGIN_TEXT = "Log in to Facebook to see its events";

    private ServiceStandInServer server;
    private AgendaApplication app;

    @Before
    public void setUp() throws Exception {
        server = ServiceStandInServer.start("src/test/resources/standin-data.json");
        System.setProperty("com.ixredex.facebook.graph.url", server.getBaseUrl());
        Device.installProviders();
        app = Device.app();
        // The purchase is recorded before refresh() picks up ownership. Without it the panel
        // offers to buy the feature, as PurchaseTest shows, instead of asking for a login.
        BillingService.recordPurchase("facebook");
        app.getWidgetStatus().refresh();
    }

    @After
    public void tearDown() {
        server.stop();
        BillingService.reset();
    }

    @Test
    public void loginFromWidgetStoresTokenAndFacebookTabListsTheUsersEvents() throws Exception {
        final int widgetId = showFacebookTab();
        Device.widgetView(widgetId).findViewById(R.id.widget_content_facebook_view_button).performClick();
        // The click only starts the login activity; loginResult builds and drives it below.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());

        // Extras under LoginManager's keys make up a successful login answer with a token and a
        // user id.
        Activity activity = loginResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "standin-token").putExtra(LoginManager.EXTRA_USER_ID, "1001"));
        assertEquals("Logged in to Facebook", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        AccessToken token = app.getFacebookTokenStore().getToken();
        assertEquals("standin-token", token.getToken());
        // The result carried no permissions, yet the stored token must hold user_events.
        assertEquals(Collections.singleton("user_events"), token.getPermissions());

        // The list is filled in the background after the login, so the four rows are awaited. No
        // calendar events were added, so the Summary tab must list the same rows.
        Device.waitFor(() -> Device.listTexts(widgetId, WidgetTab.FACEBOOK).size() == 4);
        List<String> rows = Device.listTexts(widgetId, WidgetTab.FACEBOOK);
        assertEquals("8:00pm–11:00pm Jazz night @ Blue Hall", rows.get(1));
        assertTrue(rows.get(3), rows.get(3).endsWith("Book fair"));
        assertEquals(rows, Device.listTexts(widgetId, WidgetTab.SUMMARY));
        // The prompt goes away only once the widget is redrawn, so this is awaited too.
        Device.waitFor(() -> !Device.texts(Device.widgetView(widgetId)).contains(LOGIN_TEXT));
        assertEquals(View.VISIBLE, Device.widgetView(widgetId).findViewById(R.id.widget_list_facebook_view).getVisibility());
    }

    @Test
    public void cancelledOrFailedLoginShowsFailureAndStoresNoToken() throws Exception {
        // The intent comes from the app's intent factory, since a failed login needs no widget.
        Intent login = app.getUiFactory().createIntentFactory().createFacebookLoginIntent(app);
        Activity cancelled = loginResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        // Cleared so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        // RESULT_OK that carries an error extra must count as a failure as well.
        Activity failed = loginResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
        assertFalse(app.getFacebookTokenStore().hasToken());
    }

    @Test
    public void expiredTokenIsClearedAndLoginPromptShownAgain() throws Exception {
        app.getFacebookTokenStore().saveToken(new AccessToken("expired-token", null, "1001",
                Arrays.asList("user_events"), null, null, null, null));
        // The token was saved before the widget was placed, so showing the Facebook tab is what
        // leads to it being cleared.
        int widgetId = showFacebookTab();
        assertNull(app.getFacebookTokenStore().getToken());
        assertTrue(Device.listTexts(widgetId, WidgetTab.FACEBOOK).isEmpty());
        List<Set<String>> changes = new ArrayList<Set<String>>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Each change list becomes a set, so order does not matter. String.valueOf turns a
            // missing extra into the text "null", which gives the set {"null"} instead of a crash.
            changes.add(new HashSet<String>(Arrays.asList(String.valueOf(sent.getStringExtra("com.ixredex.EXTRA_CONFIG_CHANGES")).split(","))));
        }
        assertTrue(changes.contains(new HashSet<String>(Arrays.asList("VIEW_VISIBILITY", "FACEBOOK_CONNECTOR"))));
    }

    /** Places a widget, opens its Facebook tab and waits for the login prompt there. */
    private static int showFacebookTab() throws Exception {
        final int widgetId = Device.placeWidget(WidgetProvider4x4.class);
        View tabButton = Device.waitForWidget(widgetId).findViewById(R.id.tab_button_facebook);
        // The tab must be visible before clicking it, or the wait below would only time out.
        assertEquals(View.VISIBLE, tabButton.getVisibility());
        tabButton.performClick();
        Device.waitFor(() -> Device.texts(Device.widgetView(widgetId)).contains(LOGIN_TEXT));
        return widgetId;
    }

    /** Starts the login activity and hands it the result LoginManager gets from the login. */
    private static Activity loginResult(Intent login, int resultCode, Intent data) {
        // setup() runs create, start and resume, so the activity is live when the result arrives.
        Activity activity = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, resultCode, data);
        return activity;
    }
}
