package com.quavanor.wz.litener;

/**
 * 回调任务: run is called with the outcome.
 */
public interface Task<T> {
    void run(T t);
}
