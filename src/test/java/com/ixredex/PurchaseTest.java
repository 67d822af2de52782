/*
 * Tests the purchase flow end to end, then the product rules on their own. Some tests start the
 * app lazily with a remote config from a ServiceStandInServer; the others use the app that already
 * exists. openPaidFeatures places a 4x4 widget, waits for its first data, opens the settings from
 * the widget's settings button and moves to the paid-features category. Purchase screens are built
 * from the intent a click started, and a buy succeeds only for what BillingService has recorded.
 * The last tests call ProductUtils directly with product sets made by hand.
 */
package com.ixredex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.feature.DynamicPurchaseActivity;
import com.ixredex.base.feature.StaticPurchaseActivity;
import com.ixredex.base.view.fragment.TopBarConfigFragment;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.billing.BillingException;
import com.ixredex.billing.Product;
import com.ixredex.billing.ProductUtils;
import com.ixredex.billing.PurchaseState;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid features: a paid row or the widget's Facebook panel opens the purchase screen, which asks
 * the billing stand-in (it answers unpaid unless the test recorded the product); a purchase owns
 * the feature, tells the listeners and turns the feature on in the widgets. Then the product rules
 * the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Every feature a bundle must unlock, named as isOwned takes them.
     */
    private static final String[] FEATURES = {"BIRTHDAY", "WEATHER", "TOP_BAR", "FACEBOOK"};

    /**
     * Set only by openPaidFeatures; clickRow throws NullPointerException in tests that skip it.
     */
    private ActivityController<ConfigurationActivity> settings;
    private int widgetId;
    /**
     * Set only by tests that start the app with a remote config, hence the null check in tearDown.
     */
    private ServiceStandInServer server;

    @After
    public void tearDown() {
        BillingService.reset();
        if (server != null) {
            server.stop();
        }
    }

    // ---- the jobs ----

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void paidRowOpensThePurchaseScreenWhereAnUnpaidBuyLeavesTheFeatureLocked() throws Exception {
        // Must come first: under @LazyApplication the app does not exist yet, and nothing before
        // this line may create it.
        server = Device.startAppWithRemoteConfig("{\"static_purchase_activity_enabled\": true}");
        // The product has a price but no recorded purchase, so the screen shows the price while a
        // buy is answered as unpaid.
        BillingService.setProductDetails("topbar", "$1.99");
        openPaidFeatures();
        Intent purchase = clickRow(R.id.fragment_configuration_paid_features_top_bar);
        assertEquals(StaticPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("TOP_BAR", purchase.getStringExtra("EXTRA_FEATURE"));
        Activity screen = Robolectric.buildActivity(StaticPurchaseActivity.class, purchase).setup().get();
        assertEquals("Top bar", text(screen, R.id.purchase_feature_name));
        assertEquals("$1.99", text(screen, R.id.purchase_feature_price));
        assertEquals(View.GONE, screen.findViewById(R.id.purchase_bundle_row).getVisibility());
        assertTrue(recorded("screen_opened", "static_purchase"));

        click(screen.findViewById(R.id.purchase_feature_buy));

        // The screen stays open with the feature locked, and clicking the same row still leads to
        // the purchase screen.
        assertEquals("Not bought: purchases are not available", text(screen, R.id.purchase_message));
        assertFalse(screen.isFinishing());
        assertFalse(recorded("purchase", "topbar"));
        assertFalse(Device.app().getFeatureFlags().isOwned("TOP_BAR"));
        assertEquals(StaticPurchaseActivity.class.getName(),
                clickRow(R.id.fragment_configuration_paid_features_top_bar).getComponent().getClassName());
    }

    @Test
    public void recordedPurchaseOwnsTheFeatureTellsListenersAndUnlocksRowAndWidget() throws Exception {
        final AtomicInteger told = new AtomicInteger();
        // Counts ownership notices; one purchase must give exactly one.
        Device.app().getFeatureFlags().addOwnershipListener(told::incrementAndGet);
        openPaidFeatures();
        Intent purchase = clickRow(R.id.fragment_configuration_paid_features_top_bar);
        Activity screen = Robolectric.buildActivity(StaticPurchaseActivity.class, purchase).setup().get();
        assertNull(Device.widgetView(widgetId).findViewById(R.id.top_bar));
        // Stored hidden while it was owned before (a refunded purchase): buying turns it on again.
        ViewSettingsHelper.getWidgetSettings(widgetId, Device.app()).setTopBarEnabled(false);

        // Recording before the click is what makes this buy succeed.
        BillingService.recordPurchase("topbar");
        click(screen.findViewById(R.id.purchase_feature_buy));

        assertTrue(screen.isFinishing());
        assertTrue(recorded("purchase", "topbar"));
        assertTrue(Device.app().getFeatureFlags().isOwned("TOP_BAR"));
        assertFalse(Device.app().getFeatureFlags().isOwned("WEATHER"));
        assertEquals(1, told.get());
        // An owned row starts no activity; it swaps TopBarConfigFragment into the same activity,
        // so the result is null.
        assertNull(clickRow(R.id.fragment_configuration_paid_features_top_bar));
        assertTrue(settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.activity_configuration_fragment_container) instanceof TopBarConfigFragment);
        // A view deep inside the top bar shows that the widget was redrawn with the bar on,
        // despite setTopBarEnabled(false) above.
        Device.waitFor(() -> Device.widgetView(widgetId).findViewById(R.id.top_bar_clock2_minute_number_2) != null);
    }

    @Test
    public void widgetFacebookPanelSellsTheFeatureAndAsksForLoginOnceOwned() throws Exception {
        Device.installProviders();
        final int id = Device.placeWidget(WidgetProvider4x4.class);
        click(Device.waitForWidget(id).findViewById(R.id.tab_button_facebook));
        // Before facebook is owned, the panel offers the feature instead of a login.
        Device.waitFor(() -> Device.texts(Device.widgetView(id)).contains("Show your Facebook events here"));
        click(Device.widgetView(id).findViewById(R.id.widget_content_facebook_view_button));
        // The panel's button starts the purchase screen here, not the login activity.
        Intent purchase = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("FACEBOOK", purchase.getStringExtra("EXTRA_FEATURE"));
        Activity screen = Robolectric.buildActivity(StaticPurchaseActivity.class, purchase).setup().get();

        BillingService.recordPurchase("facebook");
        click(screen.findViewById(R.id.purchase_feature_buy));

        assertTrue(Device.app().getFeatureFlags().isOwned("FACEBOOK"));
        // Once owned, the panel turns to the login prompt without any further click.
        Device.waitFor(() -> Device.texts(Device.widgetView(id)).contains("Log in to Facebook to see its events"));
    }

    @Test
    public void weatherPurchaseStartsLocationTracking() throws Exception {
        Device.installProviders();
        int id = Device.placeWidget(WidgetProvider4x4.class);
        Device.waitForWidget(id);
        // Weather in the headers stored while it was owned before: the enabler changes no setting,
        // so only the ownership listener can start the tracking.
        ViewSettingsHelper.getWidgetSettings(id, Device.app()).setHeaderWeatherShown(true);
        assertNotStarted();
        // Built from the intent factory, with no settings screen in between.
        Intent purchase = Device.app().getUiFactory().createIntentFactory().createPurchaseIntent(Device.app(), "WEATHER");
        Activity screen = Robolectric.buildActivity(StaticPurchaseActivity.class, purchase).setup().get();

        BillingService.recordPurchase("weather");
        click(screen.findViewById(R.id.purchase_feature_buy));

        // getLocationTracker no longer throws, so the purchase alone started the tracking.
        assertNotNull(Device.app().getLocationProviderManager().getLocationTracker());
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void bundleOfferedOnTheDynamicScreenUnlocksEveryFeature() throws Exception {
        server = Device.startAppWithRemoteConfig("{\"static_purchase_activity_enabled\": false}");
        // Pairs of product id and price text, as BillingService will report them. all_100, all_90
        // and all_80 are bundles at falling prices.
        price("birthday", "$0.99", "weather", "$1.99", "topbar", "$0.99", "facebook", "$1.99",
                "all_100", "$4.99", "all_90", "$4.49", "all_80", "$3.99");
        // topbar is already bought, so its price does not count toward what is left to buy.
        BillingService.recordPurchase("topbar");
        openPaidFeatures();
        Intent purchase = clickRow(R.id.fragment_configuration_paid_features_weather);
        assertEquals(DynamicPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DynamicPurchaseActivity.class, purchase).setup().get();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.purchase_products);
        // Two products are listed: weather first, then the bundle that is found by its tag below.
        assertEquals(2, rows.getChildCount());
        assertEquals(Arrays.asList("Weather", "$1.99"), Device.texts(rows.getChildAt(0)).subList(0, 2));
        // Left to buy: 0.99 + 1.99 + 1.99 = 4.97 < 4.99, so 90% of it: the dearest bundle below 4.47.
        View bundle = rows.findViewWithTag("all_80");
        assertEquals(Arrays.asList("All features", "$3.99"), Device.texts(bundle).subList(0, 2));

        BillingService.recordPurchase("all_80");
        click(bundle.findViewById(R.id.purchase_product_buy));

        assertTrue(screen.isFinishing());
        // One bundle purchase must make isOwned true for every feature.
        for (String feature : FEATURES) {
            assertTrue(feature, Device.app().getFeatureFlags().isOwned(feature));
        }
    }

    // ---- the rules the screens rest on ----

    @Test
    public void aProductIsOwnedWhenItOrAnyBundleIsBought() {
        // products() builds a one-product set at 199 and "$1.99", so these cases differ only in id
        // and state.
        assertTrue(ProductUtils.isPurchased("weather", products("weather", PurchaseState.BOUGHT)));
        assertFalse(ProductUtils.isPurchased("weather", products("topbar", PurchaseState.BOUGHT)));
        assertFalse(ProductUtils.isPurchased("weather", products("weather", PurchaseState.NOT_BOUGHT)));
        // all_10 is owned as a bundle although no product of that name is priced anywhere.
        assertTrue(ProductUtils.isPurchased("weather", products("all_10", PurchaseState.BOUGHT)));
    }

    @Test
    public void matchingBundleFollowsThePriceOfWhatIsLeftToBuy() {
        Set<Product> products = new HashSet<Product>();
        // The second argument is the price in cents, next to the shown text.
        products.add(new Product("all_100", 499, "$4.99", PurchaseState.NOT_BOUGHT));
        products.add(new Product("all_50", 249, "$2.49", PurchaseState.NOT_BOUGHT));
        products.add(new Product("all_30", 149, "$1.49", PurchaseState.NOT_BOUGHT));
        products.add(new Product("weather", 199, "$1.99", PurchaseState.BOUGHT));
        // Nothing left to buy: the dearest bundle.
        assertEquals("all_100", ProductUtils.findMatchingAllId(products, "all_100"));
        // Left 1.99: 90% is 1.79, the dearest bundle not above it.
        products.add(new Product("facebook", 199, "$1.99", PurchaseState.NOT_BOUGHT));
        assertEquals("all_30", ProductUtils.findMatchingAllId(products, "all_100"));
        // Left 1.99 + 5.99, above the dearest bundle: it keeps its price.
        products.add(new Product("birthday", 599, "$5.99", PurchaseState.NOT_BOUGHT));
        assertEquals("all_100", ProductUtils.findMatchingAllId(products, "all_100"));
        // Left 0.99: every bundle is dearer than 90% of it, so the cheapest.
        Set<Product> cheap = new HashSet<Product>(Arrays.asList(
                new Product("all_100", 499, "$4.99", PurchaseState.NOT_BOUGHT),
                new Product("all_30", 149, "$1.49", PurchaseState.NOT_BOUGHT),
                new Product("topbar", 99, "$0.99", PurchaseState.NOT_BOUGHT)));
        assertEquals("all_30", ProductUtils.findMatchingAllId(cheap, "all_100"));
        try {
            // A product with a null state is rejected with IllegalArgumentException.
            ProductUtils.findMatchingAllId(products("all_100", null), "all_100");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void priceTextKeepsItsDigitsAndWithoutAnyTheScreenShowsTheError() {
        // "$1.99" gives 199: the digits with the point dropped, the same cent values used above.
        assertEquals(199f, ProductUtils.parsePrice("$1.99"), 0);
        try {
            // Text with no digits throws BillingException with exactly this message.
            ProductUtils.parsePrice("free");
            fail();
        } catch (BillingException e) {
            assertEquals("Failed to parse price 'free'", e.getMessage());
        }
        // With an unparsable price, the screen shows the exception's message and leaves the price
        // empty.
        BillingService.setProductDetails("birthday", "free");
        Intent purchase = Device.app().getUiFactory().createIntentFactory().createPurchaseIntent(Device.app(), "BIRTHDAY");
        Activity screen = Robolectric.buildActivity(StaticPurchaseActivity.class, purchase).setup().get();
        assertEquals("Failed to parse price 'free'", text(screen, R.id.purchase_message));
        assertEquals("", text(screen, R.id.purchase_feature_price));
    }

    // ---- helpers ----

    private void openPaidFeatures() throws Exception {
        Device.installProviders();
        widgetId = Device.placeWidget(WidgetProvider4x4.class);
        // Waits until the first fetch has produced the Summary view model before the settings are
        // opened.
        Device.waitFor(() -> Device.app().getFetchedData(widgetId).getViewModel(WidgetTab.SUMMARY) != null);
        click(Device.waitForWidget(widgetId).findViewById(R.id.controls_settings_button));
        // The settings button started ConfigurationActivity; it is built from that intent and
        // taken through create, start and resume.
        settings = Robolectric.buildActivity(ConfigurationActivity.class, shadowOf(Device.app()).getNextStartedActivity()).setup();
        // Runs what the activity posted while showing its first screen before a row is clicked.
        idle();
        clickRow(R.id.fragment_configuration_categories_paid_features);
    }

    /** Clicks a category row of the shown screen; returns the activity it started, if any. */
    private Intent clickRow(int id) {
        // The row is looked up by id in the screen now shown, and its category_view_root is
        // clicked.
        click(settings.get().findViewById(id).findViewById(R.id.category_view_root));
        // Null when the click started no activity, as for an owned feature whose row opens its
        // fragment in place.
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    /** The debouncing click listeners take a click again once the main looper has run. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNotStarted() {
        try {
            // getLocationTracker throws IllegalStateException while tracking has not started;
            // reaching fail() means it had.
            Device.app().getLocationProviderManager().getLocationTracker();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    private static void price(String... idsAndPrices) {
        // Arguments come as id, price pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // the last id.
        for (int i = 0; i < idsAndPrices.length; i += 2) {
            BillingService.setProductDetails(idsAndPrices[i], idsAndPrices[i + 1]);
        }
    }

    private static Set<Product> products(String id, PurchaseState state) {
        // One product priced 199 cents, shown as "$1.99", with the given id and state; the state
        // may be null.
        return new HashSet<Product>(Arrays.asList(new Product(id, 199, "$1.99", state)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the app's analytics logged the event (the analytics stand-in writes it to the log). */
    private static boolean recorded(String event, String value) {
        // Matches log lines that start with "logEvent ", the event name and a space, and contain
        // the value anywhere. For example, the purchase of topbar must appear in one such line.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent " + event + " ") && l.msg.contains(value));
    }
}
