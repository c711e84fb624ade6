package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for one round's entry records. The last item's id is the cursor for the next page.
 */
public class IndianaInfoRecord extends BaseBean {
    private List<IndianaRecord> items;

    public List<IndianaRecord> getItems() {
        return items;
    }

    /**
     * num is text; add_time is in milliseconds.
     */
    public static class IndianaRecord {
        private String id;
        private String nickname;
        private String avatar;
        private String city;
        private String ip;
        private String num;//参与次数
        private long add_time;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getIp() {
            return ip;
        }

        public String getNum() {
            return num;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}
