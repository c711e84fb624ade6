/*
 * Decides whether an ad should show from the stored ad switch and reports the decision through the
 * Task callback; a null task skips only the callback.
 */
package com.quavanor.wz.preference;

import com.quavanor.wz.litener.Task;

public class ConfigNameUtils {

	public static void isAdShow(Task<Boolean> task){
		switch (PreferenceManager.getAppConfigAdSwitch()) {
		case 0:
			// alternate between showing and hiding on each call
			int ads_switch = PreferenceManager.getConfigNameInt(ConfigName.DISPLAY_ADS_SWITCH);
			// An unset counter reads -1, and -1 % 2 is -1 in Java, so the first call reports
			// false, stores 0, and the next call reports true.
			if(ads_switch % 2 ==0) {
				if(task!=null) {
				task.run(true);
				}
			} else {
				if(task!=null) {
					task.run(false);
				}
			}
			PreferenceManager.setConfigNameInt(ConfigName.DISPLAY_ADS_SWITCH, (ads_switch+1));
			break;
		case 1:
			if(task!=null) {
				task.run(true);
			}
			break;
		case 2:
			if(task!=null) {
				task.run(false);
			}
			break;
		// This branch includes -1, which an ad switch that has never been stored reads as.
		default:
			if(task!=null) {
				task.run(true);
			}
			break;
		}
	}

}
