/*
 * Adds one list of ItemSelection entries to what BaseBean declares. getItems returns the stored
 * list itself, null until set, so changes made through it affect this bean.
 */
package com.quavanor.wz.bean;

import java.util.ArrayList;

public class DuiHuanItemBean extends BaseBean {
    private ArrayList<ItemSelection> items;

    public ArrayList<ItemSelection> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemSelection> items) {
        this.items = items;
    }
}
