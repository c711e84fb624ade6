/*
 * Holds a reply listing title entries, each with cort, title and an int catid, plus success,
 * message and a numeric error_code. Note that catid is an int here but a String in Article, so
 * convert before matching the two.
 */
package com.quavanor.wz.bean;

import java.util.List;

/**
 * 文章标题
 */
public class ArticleTitleItem {
    public boolean success;
    public String message;
    public long error_code;
    public List<ItemData> items;

    public static class ItemData {
        public int cort;
        public String title;
        public int catid;
    }
}
