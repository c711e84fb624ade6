/*
 * Keeps one process-wide registry that maps a share transaction string to a Runnable. Code that
 * starts a share can register follow-up work, and the WeChat callback activity later runs it by
 * that string.
 */
package com.quavanor.wz.wxapi;

import java.util.HashMap;

public final class WXAction {
    private static WXAction wxAction;
    private WXAction() {
    }

    public static WXAction getInstance() {
        if (wxAction == null)
            wxAction = new WXAction();
        return wxAction;
    }

    private HashMap<String, Runnable> actions = new HashMap<>();

    /**
     * Registering the same transaction again replaces the earlier Runnable.
     */
    public void append(String transaction, Runnable runnable) {
        if (actions == null)
            actions = new HashMap<>();
        actions.put(transaction, runnable);
    }

    /**
     * Unknown transactions are ignored. The Runnable runs on the caller's thread and stays
     * registered afterwards.
     */
    public void runAction(String transaction) {
        if (actions == null)
            return;
        Runnable runnable = actions.get(transaction);
        if (runnable != null) {
            runnable.run();
        }
    }
}
