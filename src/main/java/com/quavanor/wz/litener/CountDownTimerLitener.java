package com.quavanor.wz.litener;

/**
 * 倒计时结束监听; position is the list row the countdown belongs to, or -1 outside a list.
 */
public interface CountDownTimerLitener {
    void onCountDownTimer(int position);
}
