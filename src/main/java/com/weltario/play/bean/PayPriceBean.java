/*
 * Holds the productInfo response in code, data and message, with the price, reference id and
 * product name nested in a static DataBean.
 */
package com.weltario.play.bean;

/**
 * productInfo response: the price of one product, in LoginBean's shape.
 */
public class PayPriceBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * The price is an int, the same type as PayConfig's price, so it can be copied across
         * without conversion.
         */
        private int price;
        /**
         * referenceId and productName are strings; PayConfig also has a referenceId field but no
         * product name.
         */
        private String referenceId;
        private String productName;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
