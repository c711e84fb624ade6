package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the home banner.
 */
public class ViewpagerItem extends BaseBean {
    private List<ViewPagerBean> items;

    public List<ViewPagerBean> getItems() {
        return items;
    }

    /**
     * type is 1 announcements, 2 lottery, 3 open url in the browser.
     */
    public static class ViewPagerBean {
        private String thumb;
        private int type;
        private String url;

        public String getThumb() {
            return thumb;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
