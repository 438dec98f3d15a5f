/*
 * Holds the detail response for one game: game_detail carries its texts, images, Android package
 * and download link, an optional gift and the list of related games. Only GiftEntity is
 * Parcelable, so it alone of these types can be put into a Bundle or Intent. The outer bean and
 * LikesEntity are plain holders with getters. GiftEntity's Parcel constructor reads its nine
 * fields in the same order writeToParcel writes them, and the two must change together.
 */
package com.bravirel.doloqo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Detail of one game: texts, pictures, download, its gift (may be absent) and related games.
 */
public class GameDetailBean {
    private GameDetailEntity game_detail;

    public GameDetailEntity getGame_detail() {
        return game_detail;
    }

    /**
     * screenshot_shu holds the screenshot URLs separated by commas.
     */
    public static class GameDetailEntity {
        private String name;
        private String subhead;
        private String description;
        private int player_number;
        private String icon;
        private String top_picture;
        /**
         * Held as one string; this class does no splitting.
         */
        private String screenshot_shu;
        private String package_android;
        private String download_link_android;
        /**
         * Null when the game has no gift, so check it before reading any gift field.
         */
        private GiftEntity gift;
        /**
         * Null if never set; no default empty list is supplied.
         */
        private List<LikesEntity> likes;

        public String getName() {
            return name;
        }

        public String getSubhead() {
            return subhead;
        }

        public String getDescription() {
            return description;
        }

        public int getPlayer_number() {
            return player_number;
        }

        public String getIcon() {
            return icon;
        }

        public String getTop_picture() {
            return top_picture;
        }

        public String getScreenshot_shu() {
            return screenshot_shu;
        }

        public String getPackage_android() {
            return package_android;
        }

        public String getDownload_link_android() {
            return download_link_android;
        }

        public GiftEntity getGift() {
            return gift;
        }

        public List<LikesEntity> getLikes() {
            return likes;
        }

        /**
         * The game's gift pack; handed to the gift screen as a Parcelable.
         */
        public static class GiftEntity implements Parcelable {
            private int id;
            private String name;
            private String icon;
            /**
             * number and received_number are separate ints; nothing here relates one to the other.
             */
            private int number;
            private int received_number;
            private String description;
            private String usage;
            private String use_start_date;
            private String use_end_date;

            public GiftEntity() {
            }

            /**
             * The order here must match writeToParcel exactly: id, name, icon, number,
             * received_number, description, usage, start date, end date. If one side changes
             * alone, every later read shifts.
             */
            protected GiftEntity(Parcel in) {
                id = in.readInt();
                name = in.readString();
                icon = in.readString();
                number = in.readInt();
                received_number = in.readInt();
                description = in.readString();
                usage = in.readString();
                use_start_date = in.readString();
                use_end_date = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
                dest.writeString(icon);
                dest.writeInt(number);
                dest.writeInt(received_number);
                dest.writeString(description);
                dest.writeString(usage);
                dest.writeString(use_start_date);
                dest.writeString(use_end_date);
            }

            @Override
            public int describeContents() {
                // 0 means none of the fields is a file descriptor.
                return 0;
            }

            /**
             * Parcelable needs this public static CREATOR; Parcel looks it up to rebuild a
             * GiftEntity.
             */
            public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
                @Override
                public GiftEntity createFromParcel(Parcel in) {
                    return new GiftEntity(in);
                }

                @Override
                public GiftEntity[] newArray(int size) {
                    return new GiftEntity[size];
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

            public int getNumber() {
                return number;
            }

            public int getReceived_number() {
                return received_number;
            }

            public String getDescription() {
                return description;
            }

            public String getUsage() {
                return usage;
            }

            public String getUse_start_date() {
                return use_start_date;
            }

            public String getUse_end_date() {
                return use_end_date;
            }
        }

        /**
         * A related game shown under the detail.
         */
        public static class LikesEntity {
            /**
             * Id of the related game; reads 0 if never set.
             */
            private int id;
            private String name;
            private String icon;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
