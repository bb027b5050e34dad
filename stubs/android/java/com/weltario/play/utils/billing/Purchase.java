/*
 * Plain stand-in for the outside store-billing library (one purchase), for use under
 * Robolectric; nothing leaves the machine. Plain fields only, so it serialises as JSON.
 */
package com.weltario.play.utils.billing;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String orderId;
    private final String token;

    /**
     * Takes its fields directly, with no item type, JSON or signature, unlike the library's
     * Purchase.
     */
    public Purchase(String sku, String developerPayload, String orderId, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", developerPayload=" + developerPayload
                + ", orderId=" + orderId + ", token=" + token + "}";
    }
}
