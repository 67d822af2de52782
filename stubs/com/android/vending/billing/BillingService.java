package com.android.vending.billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for Google Play's in-app billing service, which is not rebuilt here. It answers
 * unpaid: nothing is bought, and only a test's own call to recordPurchase may record a purchase.
 */
public final class BillingService {

    private static final Set<String> purchased = new HashSet<String>();

    private BillingService() {
    }

    /** The product ids the user has bought. */
    public static synchronized Set<String> getPurchasedProductIds() {
        return Collections.unmodifiableSet(new HashSet<String>(purchased));
    }

    /** For tests only: records a product as bought. */
    public static synchronized void recordPurchase(String productId) {
        purchased.add(productId);
    }

    /** For tests only: forgets every purchase. */
    public static synchronized void reset() {
        purchased.clear();
    }
}
