/*
 * The payload type of HttpManager.fetchGift. It carries two String fields, gift_sn and message,
 * which are set and read through plain accessors with no checks.
 */
package com.bravirel.doloqo.bean;

public class ReciveGiftBean {
    private String gift_sn;
    private String message;

    public String getGift_sn() {
        return gift_sn;
    }

    public void setGift_sn(String gift_sn) {
        this.gift_sn = gift_sn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
