/*
 * Holds one page of shop goods, wrapped as all_goods.data, and makes each goods item Parcelable so
 * it can be passed between the shop screens. DataEntity's writeToParcel and its Parcel constructor
 * walk the nine fields in the same order. ShopDetailBean reuses DataEntity for the detail of a
 * single item.
 */
package com.bravirel.doloqo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of shop goods.
 */
public class ShopListBean {
    /**
     * Stays null when the answer lacks all_goods, since nothing here replaces it with an empty
     * page.
     */
    private AllGoodsEntity all_goods;

    public AllGoodsEntity getAll_goods() {
        return all_goods;
    }

    public static class AllGoodsEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One goods item, passed between the shop screens as a Parcelable. Prices in fen;
         * virtual_id is the recharge kind (1 QQ, 2 China Telecom, 3 China Unicom, 4 China Mobile,
         * 5 iQIYI, 6 Youku).
         */
        public static class DataEntity implements Parcelable {
            private int id;
            private String name;
            private String icon;
            private String screenshot;
            private String description;
            private int price;
            private int promote_price;
            private int buyer_number;
            private int virtual_id;

            public DataEntity() {
            }

            /**
             * Reads id, then four strings, then four ints, matching writeToParcel. Both must be
             * edited together when a field is added, because Parcel data carries no field names.
             */
            protected DataEntity(Parcel in) {
                id = in.readInt();
                name = in.readString();
                icon = in.readString();
                screenshot = in.readString();
                description = in.readString();
                price = in.readInt();
                promote_price = in.readInt();
                buyer_number = in.readInt();
                virtual_id = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
                dest.writeString(icon);
                dest.writeString(screenshot);
                dest.writeString(description);
                dest.writeInt(price);
                dest.writeInt(promote_price);
                dest.writeInt(buyer_number);
                dest.writeInt(virtual_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android calls this to rebuild a goods item from a Parcel or an Intent extra. The
             * Parcelable contract requires the field name CREATOR.
             */
            public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
                @Override
                public DataEntity createFromParcel(Parcel in) {
                    return new DataEntity(in);
                }

                @Override
                public DataEntity[] newArray(int size) {
                    return new DataEntity[size];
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

            public String getScreenshot() {
                return screenshot;
            }

            public String getDescription() {
                return description;
            }

            /**
             * In fen: a price of 1000 shows as 10.00 yuan.
             */
            public int getPrice() {
                return price;
            }

            public int getPromote_price() {
                return promote_price;
            }

            public int getBuyer_number() {
                return buyer_number;
            }

            public int getVirtual_id() {
                return virtual_id;
            }
        }
    }
}
