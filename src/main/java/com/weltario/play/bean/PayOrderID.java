/*
 * Holds the applyGoogleIap response in code, data and message, with the transaction id nested in a
 * static DataBean.
 */
package com.weltario.play.bean;

/**
 * applyGoogleIap response: the new order's transaction id.
 */
public class PayOrderID {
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
         * A long, so ids beyond the int range still fit; PaySucessBean keeps its id the same way.
         */
        private long transactionId;

        public long getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(long transactionId) {
            this.transactionId = transactionId;
        }
    }
}
