package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * Paid orders for the consumption record, newest first. Amounts in fen, times in Unix seconds.
 */
public class ConsumeBean {
    private List<OrdersEntity> orders;

    public List<OrdersEntity> getOrders() {
        return orders;
    }

    /**
     * One paid order; order_game is set for a game order, order_goods for a shop order.
     */
    public static class OrdersEntity {
        private long payment_time;
        private long updated_at;
        private int order_amount;
        private OrderGameEntity order_game;
        private OrderGoodsEntity order_goods;

        public long getPayment_time() {
            return payment_time;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public int getOrder_amount() {
            return order_amount;
        }

        public OrderGameEntity getOrder_game() {
            return order_game;
        }

        public OrderGoodsEntity getOrder_goods() {
            return order_goods;
        }

        public static class OrderGameEntity {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        public static class OrderGoodsEntity {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
