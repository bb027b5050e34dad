/*
 * Plain stand-in for the outside store-billing library (owned, unconsumed purchases), for use
 * under Robolectric; nothing leaves the machine.
 */
package com.weltario.play.utils.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    /**
     * Holds purchases only, while the library's Inventory also holds SKU details.
     */
    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
