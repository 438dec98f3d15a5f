package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * The user's bills. Amounts in fen, times in Unix seconds.
 */
public class GiveBackBean {
    private List<RepaymentsEntity> repayments;

    public List<RepaymentsEntity> getRepayments() {
        return repayments;
    }

    /**
     * One bill: amount spent, management and overdue fees, and huankuanjiezhi, the due time.
     */
    public static class RepaymentsEntity {
        private int id;
        private int amount;
        private int manage_amount;
        private int overdue_amount;
        private long huankuanjiezhi;
        private long updated_at;

        public int getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public int getManage_amount() {
            return manage_amount;
        }

        public int getOverdue_amount() {
            return overdue_amount;
        }

        public long getHuankuanjiezhi() {
            return huankuanjiezhi;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
