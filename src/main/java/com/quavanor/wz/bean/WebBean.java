/*
 * Carries four plain strings from a reply, url, qq_url, wx_url and wx_key, plus an items object of
 * type Data with share_num and rid, in addition to what BaseBean declares. No getter applies
 * defaults, so each can return null.
 */
package com.quavanor.wz.bean;

public class WebBean extends BaseBean {
    private String url;
    private String qq_url;
    private String wx_url;
    private String wx_key;
    private Data items;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }

    public Data getItems() {
        return items;
    }

    public void setItems(Data items) {
        this.items = items;
    }

    public String getWx_key() {
        return wx_key;
    }

    public void setWx_key(String wx_key) {
        this.wx_key = wx_key;
    }

    /**
     * A non-static inner class, so new Data instances need an enclosing WebBean. share_num is text
     * and must be parsed before use as a count.
     */
    public class Data {
        private String share_num;
        private String rid;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getShare_num() {
            return share_num;
        }

        public void setShare_num(String share_num) {
            this.share_num = share_num;
        }
    }
}
