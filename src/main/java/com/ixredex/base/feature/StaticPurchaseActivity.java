/*
 * onCreate reads the feature name, records the screen in analytics and fills in the name and
 * description. It then asks the billing service for product details and purchases, picks the
 * feature's product id and, when possible, the matching bundle id, and hands both with their
 * details to the showProducts hook. A buy click requests the purchase, refreshes WidgetStatus,
 * records the purchase and closes the screen, or shows the billing error in the message view.
 * getLayoutId, getScreenName and showProducts are the hooks that subclasses replace.
 */
package com.ixredex.base.feature;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.billing.BillingException;
import com.ixredex.billing.ErrorCodeException;
import com.ixredex.billing.Product;
import com.ixredex.billing.ProductUtils;
import com.ixredex.billing.PurchaseState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Offers the feature named by EXTRA_FEATURE: its own product and the "all" bundle matching the
 * features still to buy, each with its price and a buy button that asks the billing service. The
 * rows are fixed in the layout; DynamicPurchaseActivity adds them one per product instead.
 */
public class StaticPurchaseActivity extends BaseActivity {

    private static final Logger log = Logs.getLogger(StaticPurchaseActivity.class);

    /** The dearest bundle: the matching bundle never costs more than this one. */
    static final String MAX_ALL_ID = "all_100";

    /**
     * Read from EXTRA_FEATURE; getFeatureName and getFeatureDescription throw
     * IllegalArgumentException for any name other than the four features.
     */
    private String feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        feature = getIntent().getStringExtra("EXTRA_FEATURE");
        log.debug("onCreate() feature: {}", feature);
        // getScreenName is the subclass's version when overridden, so analytics can tell the two
        // screens apart.
        getApp().getAnalytics().recordScreenOpened(getScreenName());

        ((TextView) findViewById(R.id.purchase_feature_name)).setText(getFeatureName());
        ((TextView) findViewById(R.id.purchase_feature_description)).setText(getFeatureDescription());

        // Without product details the feature is offered without prices.
        Set<Product> products = new HashSet<Product>();
        try {
            // On failure products stays empty, so find returns null for every id and showProducts
            // receives no details.
            products = readProducts();
        } catch (BillingException e) {
            log.error("onCreate()", e);
            showMessage(e.getMessage());
        }
        // Null when WidgetStatus has no product id for the feature.
        String productId = WidgetStatus.getProductId(feature);
        String bundleId = null;
        // findMatchingAllId needs the dearest bundle's details and at least one more product.
        if (find(products, MAX_ALL_ID) != null && products.size() > 1) {
            // For example, with details for the feature's product and all_100 the set holds two
            // entries, so ProductUtils picks a bundle; with only all_100 it holds one and no
            // bundle is offered.
            bundleId = ProductUtils.findMatchingAllId(products, MAX_ALL_ID);
        }
        // find(products, null) returns null because no product id equals null, so without a bundle
        // both bundle arguments are null.
        showProducts(productId, find(products, productId), bundleId, find(products, bundleId));
    }

    protected int getLayoutId() {
        return R.layout.activity_static_purchase;
    }

    /** The screen's name in analytics. */
    protected String getScreenName() {
        return "static_purchase";
    }

    /**
     * Shows the feature's product and, unless bundleId is null, the bundle. A product without
     * details is null and shows no price.
     */
    protected void showProducts(String productId, Product product, String bundleId, Product bundle) {
        ((TextView) findViewById(R.id.purchase_feature_price)).setText(getPriceText(product));
        // Always wired, even without details, so the feature can still be bought when its price is
        // unknown.
        findViewById(R.id.purchase_feature_buy).setOnClickListener(createBuyListener(productId));
        if (bundleId != null) {
            // The bundle row is made visible only here; without a bundle id it keeps the
            // visibility its layout gives it.
            findViewById(R.id.purchase_bundle_row).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.purchase_bundle_price)).setText(getPriceText(bundle));
            findViewById(R.id.purchase_bundle_buy).setOnClickListener(createBuyListener(bundleId));
        }
    }

    /**
     * Protected so DynamicPurchaseActivity can attach the same buy behaviour to its own rows.
     */
    protected View.OnClickListener createBuyListener(final String productId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick(productId);
            }
        };
    }

    protected String getPriceText(Product product) {
        // A null product, meaning the billing service sent no details for it, gets no price text.
        return product == null ? "" : product.getPriceString();
    }

    protected String getFeatureName() {
        // A switch on a String compares with equals, and a null feature throws
        // NullPointerException before any case is tried.
        switch (feature) {
            case "BIRTHDAY":
                return getString(R.string.purchase_feature_birthday);
            case "WEATHER":
                return getString(R.string.purchase_feature_weather);
            case "TOP_BAR":
                return getString(R.string.purchase_feature_top_bar);
            case "FACEBOOK":
                return getString(R.string.purchase_feature_facebook);
            default:
                throw new IllegalArgumentException("unexpected feature: " + feature);
        }
    }

    private String getFeatureDescription() {
        switch (feature) {
            case "BIRTHDAY":
                return getString(R.string.purchase_feature_birthday_description);
            case "WEATHER":
                return getString(R.string.purchase_feature_weather_description);
            case "TOP_BAR":
                return getString(R.string.purchase_feature_top_bar_description);
            case "FACEBOOK":
                return getString(R.string.purchase_feature_facebook_description);
            default:
                throw new IllegalArgumentException("unexpected feature: " + feature);
        }
    }

    /**
     * Analytics and finish run only when buy returns without throwing; a BillingException leaves
     * the screen open and shows its message.
     */
    void onBuyClick(String productId) {
        log.info("onBuyClick() productId: {}", productId);
        try {
            buy(productId);
            getApp().getAnalytics().recordPurchase(productId, getScreenName());
            finish();
        } catch (BillingException e) {
            log.error("onBuyClick()", e);
            showMessage(e.getMessage());
        }
    }

    private void buy(String productId) {
        // requestPurchase answers with a response code, and only RESULT_OK counts as success.
        int response = BillingService.requestPurchase(productId);
        log.debug("buy() productId: {}, response: {}", productId, response);
        // Ownership is read again whatever the answer, so a purchase the billing service holds is
        // picked up.
        getApp().getWidgetStatus().refresh();
        if (response == BillingService.RESULT_BILLING_UNAVAILABLE) {
            // Billing unavailable gets its own message; any other code that is not OK is inserted
            // into the generic message through getString's format argument.
            throw new ErrorCodeException(getString(R.string.purchase_error_billing_unavailable), response);
        } else if (response != BillingService.RESULT_OK) {
            throw new ErrorCodeException(getString(R.string.purchase_error, response), response);
        }
    }

    /**
     * The products the billing service has details for, each with its bought state. A price text
     * with no digits makes this throw a BillingException.
     */
    private static Set<Product> readProducts() {
        // Copied into a new list, so adding the bundle ids leaves ProductUtils' lists unchanged.
        List<String> productIds = new ArrayList<String>(ProductUtils.FEATURE_PRODUCT_IDS);
        productIds.addAll(ProductUtils.ALL_PRODUCT_IDS);
        // Purchases are read once, before the details, and matched to them by id.
        Set<String> purchased = BillingService.getPurchasedProductIds();
        Set<Product> products = new HashSet<Product>();
        for (String details : BillingService.getProductDetails(productIds)) {
            // A single entry that cannot be parsed aborts the whole read, so onCreate then offers
            // no prices at all.
            Product product = ProductUtils.parseProduct(details);
            PurchaseState state = purchased.contains(product.getId()) ? PurchaseState.BOUGHT : PurchaseState.NOT_BOUGHT;
            // The parsed product is rebuilt with its bought state; a product the billing service
            // returns no details for gets no entry.
            products.add(new Product(product, state));
        }
        return products;
    }

    /**
     * A linear search by id; returns null when no product matches or when productId is null.
     */
    private static Product find(Set<Product> products, String productId) {
        for (Product product : products) {
            if (product.getId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private void showMessage(String message) {
        // The message view is revealed on the first error and stays visible, and later errors
        // replace its text.
        TextView messageView = (TextView) findViewById(R.id.purchase_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    private AgendaApplication getApp() {
        return (AgendaApplication) getApplication();
    }
}
