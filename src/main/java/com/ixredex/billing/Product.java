/*
 * Immutable value holding a product's id, its numeric price, its display price string and an
 * optional purchase state.
 */
package com.ixredex.billing;

public class Product {
    private final String id;

    private final double price;

    private final String priceString;

    private final PurchaseState state;

    /**
     * Leaves the state null; ProductUtils.parseProduct builds products from JSON this way.
     */
    Product(String id, double price, String priceString) {
        this(id, price, priceString, null);
    }

    public Product(String id, double price, String priceString, PurchaseState state) {
        this.id = id;
        this.price = price;
        this.priceString = priceString;
        this.state = state;
    }

    /**
     * Because every field is final, a product with a different state is made by copying id and
     * prices from an existing one.
     */
    public Product(Product product, PurchaseState state) {
        this(product.getId(), product.getPrice(), product.getPriceString(), state);
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceString() {
        return priceString;
    }

    /**
     * Can be null; ProductUtils tests with PurchaseState constants calling equals, so a null state
     * matches neither BOUGHT nor NOT_BOUGHT.
     */
    public PurchaseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "Product{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", priceString='" + priceString + '\'' +
                ", state=" + state +
                '}';
    }
}
