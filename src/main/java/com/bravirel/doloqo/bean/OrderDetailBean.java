package com.bravirel.doloqo.bean;

/**
 * State of one order: payment_status 0 unpaid, 1 paid; virtual_recharge_status 0 recharging,
 * 1 done.
 */
public class OrderDetailBean {
    private int payment_status;
    private int virtual_recharge_status;

    public int getPayment_status() {
        return payment_status;
    }

    public int getVirtual_recharge_status() {
        return virtual_recharge_status;
    }
}
