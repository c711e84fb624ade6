/*
 * Wraps another bridge handler and forwards a call only when more than a second has passed since
 * the last forwarded call; later calls in that second are dropped without invoking their callback.
 */
package com.github.lzyzsd.jsbridge;

public class OnDelayedBridgeHandler implements BridgeHandler {
    private BridgeHandler mHandler;

    private long mClickTimeMillis;
    private static final int INTERVAL_TIMEMILLIS = 1000;


    public OnDelayedBridgeHandler(BridgeHandler handler) {
        mHandler = handler;
        // Seeding with 1000 lets the first real call through, because the current time is far past
        // it.
        mClickTimeMillis = INTERVAL_TIMEMILLIS;
    }


    @Override
    public void handler(String data, CallBackFunction function) {
        long now = System.currentTimeMillis();
        // If a call is accepted at t, a call at t+800 is dropped and does not move the window,
        // while one at t+1001 passes.
        if (now - mClickTimeMillis > INTERVAL_TIMEMILLIS && mHandler != null) {
            mClickTimeMillis = now;
            mHandler.handler(data, function);
        }
    }
}
