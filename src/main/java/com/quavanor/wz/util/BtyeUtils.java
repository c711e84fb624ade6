/*
 * Formatting helpers for byte counts, download percentages and timestamps, each built on a new
 * DecimalFormat or SimpleDateFormat per call.
 */
package com.quavanor.wz.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BtyeUtils {
    public static String bytetoKb(long bytes) {
        DecimalFormat formater = new DecimalFormat("##0.0");
        // For example, 1023 gives "1023B", 1536 gives "1.5KB" and 1048576 gives "1.0MB".
        if (bytes >= 1024 && bytes < 1024 * 1024) {
            return formater.format(bytes / 1024.0) + "KB";
        } else if (bytes >= 1024 * 1024) {
            return formater.format(bytes / (1024.0 * 1024)) + "MB";
        } else
            return bytes + "B";
    }

    public static String getFloatSize(Float size) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(size);
    }

    public static String bytesize(long all, long now) {
        DecimalFormat formater = new DecimalFormat("##0.0");
        String s = "0.0%";
        // Equals now * 100 / all; for example 512 of 1024 gives 50.0.
        double size = now * 1000.0 / all / 10.0;
        if (size > 0) {
            s = formater.format(size)+"%";
            // Any positive progress too small to show, such as 1 of 10000, is shown as "0.1%"
            // instead of "0.0%".
            if("0.0%".equals(s)){
                s="0.1%";
            }
        }
        return s;
    }
    /**
     * 将时间戳转换为时间
     */
    public static String convertToTime(long time,String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Reads only a "yyyy-MM" text; if parsing fails, the stack trace is printed and the calendar
     * keeps the current time.
     */
    public static Calendar timeToConvert(String date){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
        Calendar calendar=Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
