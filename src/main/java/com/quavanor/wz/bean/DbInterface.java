/*
 * Pairs a conversion of one object to a ContentValues row with a Cursor reader that rebuilds a
 * list of M. Article implements both for its table.
 */
package com.quavanor.wz.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public interface DbInterface<M> {
    /**
     * 转化ContentValues
     */
    public ContentValues getContentValues();

    /**
     * 获取数据
     */
    public ArrayList<M> getDatas(Cursor cursor);

}
