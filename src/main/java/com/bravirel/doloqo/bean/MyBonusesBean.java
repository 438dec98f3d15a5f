package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * The user's coupons of one kind and status.
 */
public class MyBonusesBean {
    private List<BonusesEntity> bonuses;

    public List<BonusesEntity> getBonuses() {
        return bonuses;
    }

    /**
     * One coupon. is_discount 0: money is an amount in yuan; 1: money is the fraction still paid
     * (0.8 reads 8折).
     */
    public static class BonusesEntity {
        private String name;
        private String icon;
        private int is_discount;
        private double money;
        private String use_start_date;
        private String use_end_date;
        private int remain_days;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIs_discount() {
            return is_discount;
        }

        public double getMoney() {
            return money;
        }

        public String getUse_start_date() {
            return use_start_date;
        }

        public String getUse_end_date() {
            return use_end_date;
        }

        public int getRemain_days() {
            return remain_days;
        }
    }
}
