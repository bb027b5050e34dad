/*
 * Holds the balance response in the code, data and message shape of the other response beans, with
 * data as a plain int and a getter and setter for each field.
 */
package com.weltario.play.bean;

/**
 * balance response: data is the account's N-coin balance.
 */
public class BlanceBean {
    private int code;
    private int data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
