/*
 * Purchase state of a product; Product.getState may also return null.
 */
package com.ixredex.billing;

public enum PurchaseState {
    BOUGHT,
    NOT_BOUGHT
}
