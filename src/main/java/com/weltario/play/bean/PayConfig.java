/*
 * Holds one purchase as a single stored row. GooglePayActivity reads row "1" and passes the whole
 * object to GooglePayHelper.
 */
package com.weltario.play.bean;

/**
 * Stored row "1": the purchase being paid: balance, price, ticket, server, product, game data and order id.
 */
public class PayConfig {
    /**
     * Row key; it has only a setter, and the reader fetches the row with get("1").
     */
    private String id;
    /**
     * Balance and price are ints, so both hold whole numbers.
     */
    private int blance;
    private int price;
    private String ticket;
    private String serviceId;
    /**
     * referenceId shares its name with the field in PayPriceBean's data.
     */
    private String referenceId;
    private String gameExt;
    /**
     * The order id is kept as a string, while the transaction ids in the pay responses are longs.
     */
    private String orderid;

    public void setId(String id) {
        this.id = id;
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
