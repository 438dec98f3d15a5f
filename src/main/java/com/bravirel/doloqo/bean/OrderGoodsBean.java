package com.bravirel.doloqo.bean;

/**
 * Result of placing an order: the id of the new order, used to pay for it and to query it.
 */
public class OrderGoodsBean {
    private int id;

    public int getId() {
        return id;
    }
}
