/*
 * Wraps one bill's state, read as getRepayment().getStatus().
 */
package com.bravirel.doloqo.bean;

/**
 * State of one bill: repayment.status 0 unpaid, 1 paid.
 */
public class GiveBackStatus {
    /**
     * Null if never set, so check it before reading status.
     */
    private RepaymentEntity repayment;

    public RepaymentEntity getRepayment() {
        return repayment;
    }

    public static class RepaymentEntity {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
