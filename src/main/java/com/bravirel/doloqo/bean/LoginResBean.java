package com.bravirel.doloqo.bean;

/**
 * Result of logging in: the token every later call carries and the user. The app also keeps it
 * as JSON in its preferences.
 */
public class LoginResBean {
    private String authtoken;
    private UserEntity user;

    public String getAuthtoken() {
        return authtoken;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * The user's profile and credit state. credit_status 1 approved, -1 refused; isVerifying is
     * true while a review runs; credit_line and credit_balance are in fen; sex 1 male, 2 female;
     * a non-empty paypassword means a pay password is set.
     */
    public static class UserEntity {
        private String uid;
        private String nickname;
        private String icon;
        private int sex;
        private String city;
        private String school;
        private String id_card_number;
        private int credit_status;
        private Boolean isVerifying;
        private int credit_line;
        private int credit_balance;
        private String paypassword;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIcon() {
            return icon;
        }

        public int getSex() {
            return sex;
        }

        public String getCity() {
            return city;
        }

        public String getSchool() {
            return school;
        }

        public String getId_card_number() {
            return id_card_number;
        }

        public int getCredit_status() {
            return credit_status;
        }

        public Boolean getIsVerifying() {
            return isVerifying;
        }

        public int getCredit_line() {
            return credit_line;
        }

        public int getCredit_balance() {
            return credit_balance;
        }

        public String getPaypassword() {
            return paypassword;
        }
    }
}
