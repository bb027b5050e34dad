/*
 * Holds a plain answer. The screens shown here read only code, treating 1 as success and passing
 * any other code to NutsGameUtils.showServiceInfo.
 */
package com.weltario.play.bean;

/**
 * Plain success/failure response; data is not used.
 */
public class SucessBean {
    private int code;
    private Object data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
