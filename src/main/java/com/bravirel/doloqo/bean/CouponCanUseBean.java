/*
 * Carries the coupons and pay methods usable for one goods item through a Parcel. The outer bean
 * writes one nested ResultsEntity, which writes its two typed lists, and each coupon or pay method
 * then writes its own fields one by one. Reading mirrors writing step for step, so the field order
 * in each writeToParcel and its matching Parcel constructor must stay the same. Adding, dropping
 * or reordering a field on one side alone makes every later value read from the wrong place.
 */
package com.bravirel.doloqo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Coupons usable for one goods item and the pay methods on offer; passed between the order and
 * pay screens as a Parcelable.
 */
public class CouponCanUseBean implements Parcelable {
    /**
     * When results is null, writeParcelable writes a null marker and readParcelable gives null
     * back, so a bean without results comes back as null.
     */
    private ResultsEntity results;

    /**
     * Leaves results null.
     */
    public CouponCanUseBean() {
    }

    /**
     * readParcelable uses the class loader passed here to find the nested class by name and its
     * CREATOR.
     */
    protected CouponCanUseBean(Parcel in) {
        results = in.readParcelable(ResultsEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags pass on unchanged to the nested parcelable.
        dest.writeParcelable(results, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR; the Parcel framework looks it up to rebuild the
     * bean.
     */
    public static final Creator<CouponCanUseBean> CREATOR = new Creator<CouponCanUseBean>() {
        @Override
        public CouponCanUseBean createFromParcel(Parcel in) {
            return new CouponCanUseBean(in);
        }

        @Override
        public CouponCanUseBean[] newArray(int size) {
            // newArray only allocates the array; its entries stay null.
            return new CouponCanUseBean[size];
        }
    };

    public ResultsEntity getResults() {
        return results;
    }

    public static class ResultsEntity implements Parcelable {
        private List<BonusesEntity> bonuses;
        private List<PaymentsEntity> payments;

        public ResultsEntity() {
        }

        /**
         * The lists are read in the order they were written: bonuses first, then payments. A list
         * written as null comes back as null from createTypedArrayList.
         */
        protected ResultsEntity(Parcel in) {
            bonuses = in.createTypedArrayList(BonusesEntity.CREATOR);
            payments = in.createTypedArrayList(PaymentsEntity.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes each element without its class name, so the reader has to name
            // the CREATOR, as the constructor above does.
            dest.writeTypedList(bonuses);
            dest.writeTypedList(payments);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResultsEntity> CREATOR = new Creator<ResultsEntity>() {
            @Override
            public ResultsEntity createFromParcel(Parcel in) {
                return new ResultsEntity(in);
            }

            @Override
            public ResultsEntity[] newArray(int size) {
                return new ResultsEntity[size];
            }
        };

        public List<BonusesEntity> getBonuses() {
            return bonuses;
        }

        public List<PaymentsEntity> getPayments() {
            return payments;
        }

        /**
         * A usable coupon. is_discount 0: money is an amount in yuan; 1: money is the fraction
         * still paid (0.8 reads 8折).
         */
        public static class BonusesEntity implements Parcelable {
            private int id;
            private String name;
            private String icon;
            private int is_discount;
            private double money;
            /**
             * The two dates are kept as strings, with no parsing or range check here.
             */
            private String use_start_date;
            private String use_end_date;
            private int remain_days;

            public BonusesEntity() {
            }

            /**
             * Reads the eight fields in exactly the order writeToParcel writes them: id, name,
             * icon, is_discount, money, the two dates, then remain_days.
             */
            protected BonusesEntity(Parcel in) {
                id = in.readInt();
                name = in.readString();
                icon = in.readString();
                is_discount = in.readInt();
                money = in.readDouble();
                use_start_date = in.readString();
                use_end_date = in.readString();
                remain_days = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
                dest.writeString(icon);
                dest.writeInt(is_discount);
                dest.writeDouble(money);
                dest.writeString(use_start_date);
                dest.writeString(use_end_date);
                dest.writeInt(remain_days);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<BonusesEntity> CREATOR = new Creator<BonusesEntity>() {
                @Override
                public BonusesEntity createFromParcel(Parcel in) {
                    return new BonusesEntity(in);
                }

                @Override
                public BonusesEntity[] newArray(int size) {
                    return new BonusesEntity[size];
                }
            };

            public int getId() {
                return id;
            }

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

        /**
         * A pay method on offer: id 1 balance, 2 Alipay, 3 WeChat, with up to two tip lines.
         */
        public static class PaymentsEntity implements Parcelable {
            private int id;
            private String tip1;
            private String tip2;

            public PaymentsEntity() {
            }

            /**
             * Reads the fields in the same order as writeToParcel: id, tip1, tip2. writeString
             * accepts null and readString returns it as null, so a missing tip stays missing.
             */
            protected PaymentsEntity(Parcel in) {
                id = in.readInt();
                tip1 = in.readString();
                tip2 = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(tip1);
                dest.writeString(tip2);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PaymentsEntity> CREATOR = new Creator<PaymentsEntity>() {
                @Override
                public PaymentsEntity createFromParcel(Parcel in) {
                    return new PaymentsEntity(in);
                }

                @Override
                public PaymentsEntity[] newArray(int size) {
                    return new PaymentsEntity[size];
                }
            };

            public int getId() {
                return id;
            }

            public String getTip1() {
                return tip1;
            }

            public String getTip2() {
                return tip2;
            }
        }
    }
}
