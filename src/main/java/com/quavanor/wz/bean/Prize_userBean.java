package com.quavanor.wz.bean;

/**
 * Reply with the winner of one round.
 */
public class Prize_userBean extends BaseBean {
    private IndianaUserBean items;

    public IndianaUserBean getItems() {
        return items;
    }
}
