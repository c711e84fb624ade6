/*
 * Holds a reply listing rounds: each row carries its ids, stage number, title, thumbnail, a
 * status, two millisecond times and a winner. Status and winner are the only row fields with
 * setters, so they are the two a caller can change after the reply is parsed.
 */
package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the latest announced rounds. The last item's aid is the cursor for the next page.
 */
public class PrizeListsBean extends BaseBean {
    private List<PrizeListsInfo> items;

    public List<PrizeListsInfo> getItems() {
        return items;
    }

    /**
     * status 3 means announced; otherwise the row counts down to prize_time - prize_time_surplus (ms).
     */
    public static class PrizeListsInfo {
        private String aid;
        private String id;
        private String stage_num;
        private String title;
        private String thumb;
        private int status;
        private long prize_time;
        private long prize_time_surplus;
        /**
         * Winner of the round, which setUser can fill in or replace after parsing.
         */
        private IndianaUserBean user;

        public String getAid() {
            return aid;
        }

        public String getId() {
            return id;
        }

        public String getStage_num() {
            return stage_num;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Lets a row's status be changed in place, for example to the announced value once its
         * countdown ends.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public long getPrize_time() {
            return prize_time;
        }

        public long getPrize_time_surplus() {
            return prize_time_surplus;
        }

        public IndianaUserBean getUser() {
            return user;
        }

        public void setUser(IndianaUserBean user) {
            this.user = user;
        }
    }
}
