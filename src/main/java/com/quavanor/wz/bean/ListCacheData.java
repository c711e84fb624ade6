package com.quavanor.wz.bean;

import java.util.ArrayList;

/**
 * Listview缓存数据
 */
public class ListCacheData<E> {
    public ArrayList<E> datas;
    public int position;
    public int page;
    public boolean full;

    public ListCacheData() {
        this.datas = new ArrayList<E>();
    }

    /**
     * Keeps datas as given, so it can be null here. isEmpty covers both null and an empty list.
     */
    public ListCacheData(ArrayList<E> datas, int position) {
        this.datas = datas;
        this.position = position;
    }

    public boolean isEmpty() {
        return datas == null || datas.isEmpty();
    }

}
