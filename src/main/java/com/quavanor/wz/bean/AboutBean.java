package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the about page. items holds the contact texts and two image URL lists.
 */
public class AboutBean extends BaseBean {
    private AboutInfo items;

    public AboutInfo getItems() {
        return items;
    }

    /**
     * img1 and img2 are read at indexes 0 to 2 without a size check, so each needs at least three URLs.
     */
    public static class AboutInfo {
        private String website;//网址
        private String business;//商务合作
        private String qq;
        private List<String> img1;
        private List<String> img2;

        public String getWebsite() {
            return website;
        }

        public String getBusiness() {
            return business;
        }

        public String getQq() {
            return qq;
        }

        public List<String> getImg1() {
            return img1;
        }

        public List<String> getImg2() {
            return img2;
        }
    }
}
