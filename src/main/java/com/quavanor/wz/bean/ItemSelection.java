package com.quavanor.wz.bean;

/**
 * One entry of DuiHuanItemBean.items. No caller reads a field of it, so it declares none.
 */
public class ItemSelection {
}
