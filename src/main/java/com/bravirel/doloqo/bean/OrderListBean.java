/*
 * Holds one tab's order list and lets each order travel to another screen inside an Intent.
 * OrdersEntity and its nested OrderGoodsEntity are both Parcelable. The outer writeToParcel writes
 * its own fields and then hands the goods to writeParcelable, and the outer Parcel constructor
 * reads them back in that same sequence, so the two classes must change together. There are no
 * setters, so values come only from parsing or from a Parcel.
 */
package com.bravirel.doloqo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The user's orders of one tab. Amounts in fen, times in Unix seconds.
 */
public class OrderListBean {
    /**
     * Stays null when the answer has no orders field, since nothing here turns it into an empty
     * list.
     */
    private List<OrdersEntity> orders;

    public List<OrdersEntity> getOrders() {
        return orders;
    }

    /**
     * One order, handed to the order detail screen as a Parcelable. payment_status 0 unpaid,
     * 1 paid; virtual_recharge_status 0 recharging, 1 done; bonus is the coupon saving.
     */
    public static class OrdersEntity implements Parcelable {
        private String order_number;
        private long updated_at;
        private int payment_status;
        private int virtual_recharge_status;
        private int order_amount;
        private int bonus;
        private OrderGoodsEntity order_goods;

        /**
         * Leaves every field at its default: null strings, zero numbers and null goods.
         */
        public OrdersEntity() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: one string, one long,
         * four ints, then the goods. A Parcel carries no field names, so swapping two reads of the
         * same type, such as order_amount and bonus, would silently exchange their values instead
         * of failing.
         */
        protected OrdersEntity(Parcel in) {
            order_number = in.readString();
            updated_at = in.readLong();
            payment_status = in.readInt();
            virtual_recharge_status = in.readInt();
            order_amount = in.readInt();
            bonus = in.readInt();
            // The goods class's own class loader lets Android find its CREATOR. A null written for
            // missing goods comes back as null.
            order_goods = in.readParcelable(OrderGoodsEntity.class.getClassLoader());
        }

        /**
         * flags are passed on to the nested goods so that it is written under the same conditions
         * as the order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(order_number);
            dest.writeLong(updated_at);
            dest.writeInt(payment_status);
            dest.writeInt(virtual_recharge_status);
            dest.writeInt(order_amount);
            dest.writeInt(bonus);
            dest.writeParcelable(order_goods, flags);
        }

        /**
         * 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls this to rebuild orders from a Parcel, for example through
         * getParcelableExtra. The Parcelable contract requires the field name CREATOR.
         */
        public static final Creator<OrdersEntity> CREATOR = new Creator<OrdersEntity>() {
            @Override
            public OrdersEntity createFromParcel(Parcel in) {
                return new OrdersEntity(in);
            }

            @Override
            public OrdersEntity[] newArray(int size) {
                return new OrdersEntity[size];
            }
        };

        public String getOrder_number() {
            return order_number;
        }

        /**
         * Unix seconds, while Date and Calendar expect milliseconds, so multiply by 1000 first:
         * 1500000000 becomes 1500000000000.
         */
        public long getUpdated_at() {
            return updated_at;
        }

        public int getPayment_status() {
            return payment_status;
        }

        public int getVirtual_recharge_status() {
            return virtual_recharge_status;
        }

        /**
         * In fen, so divide by 100 for yuan: 1990 reads as 19.90.
         */
        public int getOrder_amount() {
            return order_amount;
        }

        public int getBonus() {
            return bonus;
        }

        public OrderGoodsEntity getOrder_goods() {
            return order_goods;
        }

        /**
         * The goods of the order; order_id is the id used to pay for and query the order.
         */
        public static class OrderGoodsEntity implements Parcelable {
            private int order_id;
            private int goods_id;
            private String goods_name;
            private String icon;
            private int goods_price;
            private int goods_promote_price;
            private int goods_number;

            public OrderGoodsEntity() {
            }

            /**
             * Same strict order as writeToParcel below: two ints, two strings, then three ints.
             */
            protected OrderGoodsEntity(Parcel in) {
                order_id = in.readInt();
                goods_id = in.readInt();
                goods_name = in.readString();
                icon = in.readString();
                goods_price = in.readInt();
                goods_promote_price = in.readInt();
                goods_number = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(order_id);
                dest.writeInt(goods_id);
                dest.writeString(goods_name);
                dest.writeString(icon);
                dest.writeInt(goods_price);
                dest.writeInt(goods_promote_price);
                dest.writeInt(goods_number);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Rebuilds the goods when OrdersEntity's constructor calls readParcelable.
             */
            public static final Creator<OrderGoodsEntity> CREATOR = new Creator<OrderGoodsEntity>() {
                @Override
                public OrderGoodsEntity createFromParcel(Parcel in) {
                    return new OrderGoodsEntity(in);
                }

                @Override
                public OrderGoodsEntity[] newArray(int size) {
                    return new OrderGoodsEntity[size];
                }
            };

            public int getOrder_id() {
                return order_id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getIcon() {
                return icon;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getGoods_promote_price() {
                return goods_promote_price;
            }

            public int getGoods_number() {
                return goods_number;
            }
        }
    }
}
