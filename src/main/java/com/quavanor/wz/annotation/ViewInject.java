/*
 * Marks a field with a view id and an optional click flag that defaults to false. Runtime
 * retention lets code read both values by reflection.
 */
package com.quavanor.wz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件ID 绑定
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewInject {
    int id();

    boolean click() default false;
}
