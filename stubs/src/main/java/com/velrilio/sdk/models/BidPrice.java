// Stand-in for the com.velrilio.sdk host's BidPrice: the price an adapter bids, in cents as text.
package com.velrilio.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
