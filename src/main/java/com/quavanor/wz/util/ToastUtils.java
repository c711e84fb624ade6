/*
 * Shows short or long toasts from a string or a resource id through the application context. It
 * also offers a fast-click guard whose single static timestamp is shared by every caller in the
 * process.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.widget.Toast;

import com.quavanor.wz.App;

/** 
 * 吐丝工具类 
 *
 */  
public class ToastUtils {  
    
    public static void toastShort(String text) {
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();  
    }  
    
    public static void toastShort(int resId) {
        Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT).show();  
    }
    
    public static void toastLong(String text) {
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG).show();  
    }  
    
    public static void toastLong(int resId) {
        Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_LONG).show();  
    }  
    public static void toastShort(int resId,Object... params) {
    	Context appContext = App.getAppContext();
    	// With params, the resource is used as a format string filled from them. A varargs call
    	// with no arguments passes an empty array, not null, so it also goes through getString.
    	if(params!=null){
    		String text = appContext.getString(resId, params);
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show(); 	
    	}else{
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show(); 
    	}
    } 
    public static long LAST_CLOCK_TIME = 0;
    
    public static  synchronized boolean isFastClick() {
    	 boolean ret  = false;
    	 long now = System.currentTimeMillis();
 		// A click within 1200 ms of the last accepted one returns true and leaves the timestamp
 		// unchanged, so clicks at 0, 1000 and 1300 ms give false, true and false.
 		if ((now - LAST_CLOCK_TIME) < 1200) {
 			ret = true;
 		}else{
 			LAST_CLOCK_TIME  =now;
 		}
    	return ret;
    }
    
    
}
