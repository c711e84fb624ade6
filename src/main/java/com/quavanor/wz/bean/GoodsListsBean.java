/*
 * Reply for one page of prize goods. BaseBean supplies the success flag and message, page gives
 * the page number and items holds the rows.
 */
package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the prize goods list.
 */
public class GoodsListsBean extends BaseBean {
    private int page;
    private List<GoodsLists> items;

    public int getPage() {
        return page;
    }

    public List<GoodsLists> getItems() {
        return items;
    }

    /**
     * The two counts are ints and drive the progress bar.
     */
    public static class GoodsLists {
        private String id;
        private String title;
        private String thumb;
        /**
         * Both counts are ints, so 30 of 120 gives 25 percent only as 30 * 100 / 120, because 30 /
         * 120 alone is 0 in integer division.
         */
        private int regular_buy_max;//可参与最大次数
        private int regular_buy_now;//已经参与次数

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public int getRegular_buy_max() {
            return regular_buy_max;
        }

        public int getRegular_buy_now() {
            return regular_buy_now;
        }
    }
}
