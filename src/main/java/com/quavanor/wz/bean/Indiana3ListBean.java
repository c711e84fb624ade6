/*
 * Parsed reply for one page of prize show posts. success and message come from BaseBean, and each
 * Indiana3ListInfo holds one post's fields.
 */
package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the prize show list. The last item's sid is the cursor for the next page.
 */
public class Indiana3ListBean extends BaseBean {
    private List<Indiana3ListInfo> items;

    public List<Indiana3ListInfo> getItems() {
        return items;
    }

    /**
     * extra holds the image URLs; add_time is in milliseconds.
     */
    public static class Indiana3ListInfo {
        /**
         * Kept apart from id, because paging reads sid from the last item and not id.
         */
        private String sid;
        private String id;
        private String stage_num;
        private String title;
        private String thumb;
        private String avatar;
        private String nickname;
        private String content;
        /**
         * Can be passed straight to new Date(add_time) with no scaling, unlike FeedbackInfo's
         * seconds.
         */
        private long add_time;
        /**
         * Image URLs held as a list, so a post may carry any number of them, including none.
         */
        private List<String> extra;

        public String getSid() {
            return sid;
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

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public long getAdd_time() {
            return add_time;
        }

        public List<String> getExtra() {
            return extra;
        }
    }
}
