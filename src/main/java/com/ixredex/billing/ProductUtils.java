package com.ixredex.billing;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class ProductUtils {

public static final Set<String> ALL_PRODUCT_IDS = new HashSet<String>(
            Arrays.asList(
                    "all_100",
                    "all_90",
                    "all_80",
                    "all_70",
                    "all_60",
                    "all_50",
                    "all_40",
                    "all_30",
                    "all_28",
                    "all_26",
                    "all_24",
                    "all_22",
                    "all_20",
                    "all_18",
                    "all_16",
                    "all_14",
                    "all_12",
                    "all_10"
            ));

    public static final Set<String> FEATURE_PRODUCT_IDS = new HashSet<String>(
            Arrays.asList(
                    "facebook",
                    "weather",
                    "topbar",
                    "birthday"
            ));

    /**
     * True if this product is bought, or if any 'all' product is bought. Products whose state is
     * null or NOT_BOUGHT count as not bought.
     */
    public static boolean isPurchased(String productId, Set<Product> products) {
        final Set<String> boughtProductIds = new HashSet<String>();
        for (Product product : products) {
            if (PurchaseState.BOUGHT.equals(product.getState())) {
                boughtProductIds.add(product.getId());
            }
        }

        boolean purchased = containsOrAllId(productId, boughtProductIds);
        return purchased;
    }

    private static boolean containsOrAllId(String productId, Set<String> boughtProductIds) {
        boolean purchased = boughtProductIds.contains(productId);
        if (!purchased) {
            // check if all is bought
            for (String allId : ALL_PRODUCT_IDS) {
                if (boughtProductIds.contains(allId)) {
                    purchased = true;
                    break;
                }
            }
        }
        return purchased;
    }


    /*
    **********************************************************************
    *
    *                           UTILITY METHODS
    *
    **********************************************************************
    */

    public static Product parseProduct(String productString) {
        // Expects a JSON object with string fields productId and price. The product keeps both the
        // parsed number and the original price text.
        final String productId;
        final double price;
        final String priceString;

        try {
            final JSONObject jSkuDetail = new JSONObject(productString);
            productId = jSkuDetail.getString("productId");
            priceString = jSkuDetail.getString("price");
            price = parsePrice(priceString);
        } catch (Throwable throwable) {
            // Any failure, checked or not, propagates unwrapped. The throw also lets the compiler
            // treat the final locals as assigned after the try.
            throw ProductUtils.<RuntimeException>rethrowUnchecked(throwable);
        }

        return new Product(productId, price, priceString);
    }

    /**
     * Every non-digit is dropped, including decimal separators and currency signs, so "1.99" and
     * "$1,99" both give 199.0. A string with no digits reaches parseFloat empty and becomes a
     * BillingException.
     */
    public static float parsePrice(String price) {
        if ( price == null ) throw new IllegalArgumentException("string is null");
        final String trimmedPrice = price.trim();
        if ( trimmedPrice.length() == 0 ) throw new IllegalArgumentException("string is empty");

        // keep only the digits
        String indexString = "";

        for (int i = 0; i < trimmedPrice.length(); i++) {
            final char ch = trimmedPrice.charAt(i);
            if (Character.isDigit(ch)) {
                indexString += ch;
            }
        }

        try {
            return Float.parseFloat(indexString);
        } catch (NumberFormatException e) {
            throw new BillingException("Failed to parse price '" + price + "'", e);
        }
    }

    /**
     * Method finds the 'all' sku id whose price matches the price of the feature products not yet bought
     *
     * @param maxAllId is the largest possible all sku id
     * @param products is set of products
     * @return matching 'all' sku id, or maxAllId if no feature product is left to buy
     */
    public static String findMatchingAllId(Set<Product> products, String maxAllId) {
        // Needs a non-null id and at least two products. Fewer than two throws before any price is
        // looked at.
        if (maxAllId == null) {
            throw new IllegalArgumentException("maxAllId is null");
        }

        if (products == null) {
            throw new IllegalArgumentException("products is null");
        }

        if (products.size() < 2) {
            throw new IllegalArgumentException("size of products too small: " + products.size());
        }

        // first, determine final (new) price for 'all' sku
        double newMaxAllPrice;

        // second part: find all feature products not yet bought
        final Set<Product> boughtFeatureProductIds = new HashSet<Product>();
        // Ordered by descending price, so iteration runs from most to least expensive.
        final TreeSet<Product> allProductIds = new TreeSet<Product>(new Comparator<Product>() {
            @Override
            public int compare(Product p1, Product p2) {
                return compareProducts(p1, p2);
            }

            // The difference is scaled by 10000 and truncated. Prices closer than 0.0001 compare
            // equal, and the TreeSet keeps only the first of them.
            private int compareProducts(Product lhs, Product rhs) {
                // sorts by descending price
                return (int) ((rhs.getPrice() - lhs.getPrice()) * (10000.0));
            }
        });

        Product maxAllSkuDetails = null;

        for (Product product : products) {
            // Despite its name, the set collects feature products still NOT_BOUGHT. The price sum
            // below is over these.
            if (FEATURE_PRODUCT_IDS.contains(product.getId()) && PurchaseState.NOT_BOUGHT.equals(product.getState())) {
                boughtFeatureProductIds.add(product);
            }

            if (ALL_PRODUCT_IDS.contains(product.getId())) {
                allProductIds.add(product);
            }

            if (maxAllId.equals(product.getId())) {
                maxAllSkuDetails = product;
            }
        }

        // Example: remaining features at 2.0 and 3.0 sum to 5.0. With the largest 'all' at 4.0 the
        // target stays 4.0; at 6.0 it becomes 4.5.
        if (!boughtFeatureProductIds.isEmpty()) {
            float boughtFeatureProductsPrice = 0.0f;
            for (Product boughtProduct : boughtFeatureProductIds) {
                boughtFeatureProductsPrice += boughtProduct.getPrice();
            }

            // Throws NullPointerException when no product has maxAllId and features remain.
            double maxAllSkuPrice = maxAllSkuDetails.getPrice();
            if (boughtFeatureProductsPrice >= maxAllSkuPrice) {
                // the remaining feature skus cost at least as much as the largest all sku => keep its price
                newMaxAllPrice = maxAllSkuPrice;
            } else {
                // the remaining feature skus cost less => use 90% of their total price
                newMaxAllPrice = (float) (0.9f * boughtFeatureProductsPrice);
            }
        } else {
            // no feature sku left to buy, keep the largest all sku
            return maxAllId;
        }


        // third, find the most expensive all sku not above the new price, or the cheapest one if all are above it
        String bestMatchingSkuId = null;
        // With descending order, last() is the lowest-priced 'all' product. An empty set throws
        // NoSuchElementException.
        final Product mostExpensiveProduct = allProductIds.last();
        // If even the cheapest fits, scan from the top and take the first 'all' product not above
        // the target.
        if (mostExpensiveProduct.getPrice() <= newMaxAllPrice) {
            for (Product product : allProductIds) {
                if (product.getPrice() <= newMaxAllPrice) {
                    bestMatchingSkuId = product.getId();
                    break;
                }
            }
        } else {
            bestMatchingSkuId = mostExpensiveProduct.getId();
        }

        if (bestMatchingSkuId == null) {
            throw new IllegalStateException("Failed to find matching price for " + (8.95 + newMaxAllPrice));
        }

        return bestMatchingSkuId;
    }

    // rethrows checked exceptions such as JSONException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast is erased, so the original throwable is thrown as is. The RuntimeException
        // return type lets callers write throw.
        throw (T) throwable;
    }
}
