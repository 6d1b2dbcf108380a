/*
 * Stand-in for the Google Play billing helper's inventory (billing cannot be had here): the
 * purchases the player owns, none here.
 */
package com.cyrinor.sdk.util.googlepaylib.googlepay;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
