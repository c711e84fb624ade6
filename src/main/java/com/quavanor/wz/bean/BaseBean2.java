/*
 * Declares nothing itself, so it has exactly the members BaseBean declares.
 */
package com.quavanor.wz.bean;

public class BaseBean2 extends BaseBean {
}
