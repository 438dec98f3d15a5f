package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * Banner ads: an image URL and the router link opened on tap.
 */
public class SlideShowBean {
    private List<AdsEntity> ads;

    public List<AdsEntity> getAds() {
        return ads;
    }

    public static class AdsEntity {
        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
