package com.bravirel.doloqo.bean;

/**
 * Result of paying an order with the credit balance: payment_status 0 unpaid, 1 paid;
 * virtual_recharge_status 0 recharging, 1 done.
 */
public class PayDoloqoBean {
    private int payment_status;
    private int virtual_recharge_status;

    public int getPayment_status() {
        return payment_status;
    }

    public int getVirtual_recharge_status() {
        return virtual_recharge_status;
    }
}
