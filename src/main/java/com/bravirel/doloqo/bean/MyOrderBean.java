package com.bravirel.doloqo.bean;

/**
 * Blank row of the order list in MyOrderActivity; it carries no data.
 */
public class MyOrderBean {
    public MyOrderBean() {
    }
}
