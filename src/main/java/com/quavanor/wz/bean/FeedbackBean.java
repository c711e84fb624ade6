/*
 * Adds a list of FeedbackInfo entries to BaseBean. getItems returns the stored list, which is null
 * until set.
 */
package com.quavanor.wz.bean;

import java.util.List;

public class FeedbackBean extends BaseBean {
    private List<FeedbackInfo> items;

    public List<FeedbackInfo> getItems() {
        return items;
    }

    public void setItems(List<FeedbackInfo> items) {
        this.items = items;
    }
}
