/*
 * Holds the pay and googleiap notify responses in code, data and message, with the paid value,
 * currency and transaction id nested in a static DataBean.
 */
package com.weltario.play.bean;

/**
 * pay and googleiap notify response: the value paid, its currency and the transaction id.
 */
public class PaySucessBean {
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
         * nutsValue is an int, and the currency is given separately as text in tradeCurrency.
         */
        private int nutsValue;
        private String tradeCurrency;
        /**
         * A long, the same type as PayOrderID's transactionId, so the two can be compared without
         * conversion.
         */
        private long transactionId;

        public int getNutsValue() {
            return nutsValue;
        }

        public void setNutsValue(int nutsValue) {
            this.nutsValue = nutsValue;
        }

        public String getTradeCurrency() {
            return tradeCurrency;
        }

        public void setTradeCurrency(String tradeCurrency) {
            this.tradeCurrency = tradeCurrency;
        }

        public long getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(long transactionId) {
            this.transactionId = transactionId;
        }
    }
}
