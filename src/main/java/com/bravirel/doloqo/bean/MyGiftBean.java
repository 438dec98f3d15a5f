/*
 * Holds the claimed gifts as my_gifts; each entry has a name, an icon, its code and its validity
 * dates, all strings, read through getters only.
 */
package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * The gift codes the user has claimed.
 */
public class MyGiftBean {
    /**
     * Null if never set; no default empty list is supplied.
     */
    private List<MyGiftsEntity> my_gifts;

    public List<MyGiftsEntity> getMy_gifts() {
        return my_gifts;
    }

    /**
     * One claimed gift; sn is its code.
     */
    public static class MyGiftsEntity {
        private String name;
        private String icon;
        private String sn;
        /**
         * The dates are kept as strings, with no parsing or range check here.
         */
        private String use_start_date;
        private String use_end_date;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSn() {
            return sn;
        }

        public String getUse_start_date() {
            return use_start_date;
        }

        public String getUse_end_date() {
            return use_end_date;
        }
    }
}
