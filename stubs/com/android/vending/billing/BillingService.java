// STAND-IN for Google Play's in-app billing service, which is not rebuilt here. Not the service: own
// code written from the callers.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * It answers unpaid: nothing is bought, and only a test's own call to recordPurchase may record a
 * purchase. No store exists, so product details exist only for the prices a test or try sets.
 */
public final class BillingService {

    /** Purchase answer: the product is bought. */
    public static final int RESULT_OK = 0;

    /** Purchase answer: no store is there to buy from. */
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Purchases are held in memory for this process only, whereas Google Play keeps a purchase
     * with the user's account, so it outlasts a restart.
     */
    private static final Set<String> purchased = new HashSet<String>();

    /** Product id to its details, a JSON object with string fields productId and price. */
    private static final Map<String, String> details = new HashMap<String, String>();

    private BillingService() {
    }

    /** The product ids the user has bought. */
    public static synchronized Set<String> getPurchasedProductIds() {
        return Collections.unmodifiableSet(new HashSet<String>(purchased));
    }

    /** The details of the given products, in their order; a product with no price set has none. */
    public static synchronized List<String> getProductDetails(Collection<String> productIds) {
        List<String> result = new ArrayList<String>();
        for (String productId : productIds) {
            if (details.containsKey(productId)) {
                result.add(details.get(productId));
            }
        }
        return result;
    }

    /**
     * Asks to buy a product. It records nothing: the answer is RESULT_OK only for a product
     * recordPurchase has recorded, RESULT_BILLING_UNAVAILABLE otherwise.
     */
    public static synchronized int requestPurchase(String productId) {
        return purchased.contains(productId) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** For tests and tries: the price text (e.g. "$1.99") the store would show for a product. */
    public static synchronized void setProductDetails(String productId, String price) {
        try {
            details.put(productId, new JSONObject().put("productId", productId).put("price", price).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: records a product as bought. */
    public static synchronized void recordPurchase(String productId) {
        purchased.add(productId);
    }

    /** For tests only: forgets every purchase and every price. */
    public static synchronized void reset() {
        purchased.clear();
        details.clear();
    }
}
