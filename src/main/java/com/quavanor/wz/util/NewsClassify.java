/*
 * Holds a category id and a title; only the title can be read back.
 */
package com.quavanor.wz.util;

/**
 * 分类标签
 */
public class NewsClassify {

    private int id;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
