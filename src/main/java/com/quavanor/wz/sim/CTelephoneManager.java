package com.quavanor.wz.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM slots from TelephonyManager. Slot 2 can only be read on API 26+, where
 * getSimState(int) exists; below that it stays not ready. Exceptions reach the caller.
 */
public class CTelephoneManager {

    public static CTelephoneBean getIMSInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CTelephoneBean bean = new CTelephoneBean();
        bean.setDefaultIsSIM1Ready(tm.getSimState() == TelephonyManager.SIM_STATE_READY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bean.setDefaultIsSIM2Ready(tm.getSimState(1) == TelephonyManager.SIM_STATE_READY);
        }
        return bean;
    }
}
