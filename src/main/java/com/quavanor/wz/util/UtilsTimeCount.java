/*
 * Counts down with Android's CountDownTimer and writes the remaining time to a CountdownView as
 * mm:ss:hh, or with hours in front once an hour remains, where hh is hundredths of a second. The
 * constructor shows the start time at once, onTick updates it, and onFinish shows zero and then
 * calls the view's listener with its position.
 */
package com.quavanor.wz.util;

import android.os.CountDownTimer;

import com.quavanor.wz.widget.CountdownView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/***
 * 基于CountDownTimer的倒计时，把剩余时间显示在CountdownView上
 */
public class UtilsTimeCount extends CountDownTimer {

    private CountdownView tv;
    private SimpleDateFormat minuteFormat;

    public UtilsTimeCount(CountdownView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        Logout.log(millisInFuture);
        minuteFormat = new SimpleDateFormat("mm:ss");
        // GMT+0 makes the formatter treat the millisecond count as a duration, free of any
        // local-time offset.
        minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        settime(millisInFuture);

    }


    @Override
    public void onFinish() {// 计时完毕时触发
        settime(0);
        if (tv != null && tv.litener != null) {
            tv.litener.onCountDownTimer(tv.getPosition());//结束后通知监听
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        settime(millisUntilFinished);
    }

    private void settime(long time) {
        String str = null;
        if (time < 0) {
            time = 0;
        }
        if(tv != null){
            //时间小于一小时，显示 分、秒、百分之一秒
            //时间大于一小时，显示 时、分、秒、百分之一秒
            if (time >= 1000 * 60 * 60) {
                // Hours are counted whole, so 25 hours show as 25, not 01.
                str = String.format("%02d:%s", time / (1000 * 60 * 60), minuteFormat.format(new Date(time)));
            } else {
                str = minuteFormat.format(new Date(time));
            }
            // Hundredths from the sub-second part: 3725430 ms gives 430 / 10 = 43, shown as
            // 01:02:05:43.
            long ms = time % 1000 / 10;
            if (ms < 10) {
                tv.setText(str + ":0" + ms);
            } else {
                tv.setText(str + ":" + ms);
            }
        }else {
            // With no view to update, the timer stops itself.
            cancel();
        }
    }
}
