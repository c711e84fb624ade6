package com.quavanor.wz.bean;

import java.util.ArrayList;

/**
 * Reply for one page of articles. page is text and is parsed as an int by the callers.
 */
public class ArticleItem extends BaseBean {
    private String page;
    private ArrayList<Article> items;

    public String getPage() {
        return page;
    }

    public ArrayList<Article> getItems() {
        return items;
    }
}
