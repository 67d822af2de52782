/*
 * Overrides StaticPurchaseActivity's layout, analytics screen name and showProducts hook. The base
 * onCreate calls those hooks, so it builds this screen instead while purchase handling stays in
 * the base class.
 */
package com.ixredex.base.feature;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.billing.Product;

/**
 * The purchase screen with one row per product offered (the feature's, then the matching bundle),
 * each tagged with its product id; the rest is StaticPurchaseActivity's.
 */
public class DynamicPurchaseActivity extends StaticPurchaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_purchase;
    }

    @Override
    protected String getScreenName() {
        return "dynamic_purchase";
    }

    @Override
    protected void showProducts(String productId, Product product, String bundleId, Product bundle) {
        addProductRow(getFeatureName(), productId, product);
        // A null bundle id means the base class found no matching bundle, so no bundle row is
        // added.
        if (bundleId != null) {
            addProductRow(getString(R.string.purchase_bundle), bundleId, bundle);
        }
    }

    private void addProductRow(String name, String productId, Product product) {
        ViewGroup rows = (ViewGroup) findViewById(R.id.purchase_products);
        // Inflated with the container as parent but not attached, so the row gets the container's
        // layout parameters and is attached once, by addView.
        View row = getLayoutInflater().inflate(R.layout.purchase_product_row, rows, false);
        row.setTag(productId);
        ((TextView) row.findViewById(R.id.purchase_product_name)).setText(name);
        ((TextView) row.findViewById(R.id.purchase_product_price)).setText(getPriceText(product));
        row.findViewById(R.id.purchase_product_buy).setOnClickListener(createBuyListener(productId));
        rows.addView(row);
    }
}
