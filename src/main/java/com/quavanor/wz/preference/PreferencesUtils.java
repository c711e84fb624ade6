/*
 * Lazily created singleton that wraps the SharedPreferences file named by DEFAULT_PREFERENCE. put
 * turns an Object into the type chosen by ParamType and commits it synchronously. The getters
 * return fixed defaults for absent keys: null, -1 or false.
 */
package com.quavanor.wz.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class PreferencesUtils {
	private static final String DEFAULT_PREFERENCE = "factory_config";
	private static PreferencesUtils preferences = null;

	private Context applicationContext = null;

	private PreferencesUtils(Context context) {
		if (this.applicationContext == null) {
			this.applicationContext = context;
		}
	}

	/**
	 * Double-checked creation under the class lock; after the first call, the context argument is
	 * ignored.
	 */
	public static PreferencesUtils getPreferences(Context context) {
		if (preferences == null) {
			synchronized (PreferencesUtils.class) {
				if (preferences == null) {
					preferences = new PreferencesUtils(context);
				}
			}
		}
		return preferences;
	}

	@SuppressLint("NewApi")
	public void put(final String key, Object value, final ParamType type){
		SharedPreferences.Editor preferenceEditor = getPreference().edit();
		switch(type){
		case STRING:
			// A null value is stored as "", not removed.
			preferenceEditor.putString(key, value != null ? value.toString() : "");
			break;
		case INT:
			// The value's toString is parsed, so a null value throws NullPointerException and
			// non-numeric text throws NumberFormatException before commit.
			preferenceEditor.putInt(key, Integer.parseInt(value.toString()));
			break;
		case FLOAT:
			preferenceEditor.putFloat(key, Float.parseFloat(value.toString()));
			break;
		case LONG:
			preferenceEditor.putLong(key, Long.parseLong(value.toString()));
			break;
		case BOOLEAN:
			// Any text other than "true", ignoring case, stores false.
			preferenceEditor.putBoolean(key, Boolean.parseBoolean(value
					.toString()));
			break;
		case SET:
			// Below Honeycomb, nothing is put for SET, but commit still runs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				preferenceEditor.putStringSet(key, (Set<String>) value);
			}
			break;
		}
		// commit writes to disk synchronously on the calling thread.
		preferenceEditor.commit();
	}

	public void put(final String key, final String value){
		put(key, value, ParamType.STRING);
	}

	public String getString(final String key){
		return getPreference().getString(key, null);
	}

	private SharedPreferences getPreference() {
		return applicationContext.getSharedPreferences(DEFAULT_PREFERENCE, Context.MODE_PRIVATE);
	}

	public int getInt(final String key, final int defaultValue){
		return getPreference().getInt(key, defaultValue);
	}

	public int getInt(final String key) {
		// A stored -1 cannot be told apart from an absent key.
		return getPreference().getInt(key, -1);
	}

	public float getFloat(final String key){
		return getPreference().getFloat(key, -1F);
	}

	public long getLong(final String key){
		return getPreference().getLong(key, -1L);
	}

	public boolean getBoolean(final String key){
		return getPreference().getBoolean(key, false);
	}

	@SuppressLint("NewApi")
	public Set<String> getSet(final String key){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			return getPreference().getStringSet(key, null);
		}else{
			return null;
		}
	}

	public enum ParamType{
		STRING,INT,FLOAT,LONG,BOOLEAN, SET
	}

}
