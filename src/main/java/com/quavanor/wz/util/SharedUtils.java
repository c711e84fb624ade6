/*
 * Keeps a set of names in the private "packageinfo" preferences file. Each name is stored as both
 * key and value, so saving the same name twice leaves one entry. Names can be removed one at a
 * time or all at once, and getPager reads back the stored values.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedUtils {
	
	
	public static void setPager(Context context,String pagername){
		SharedPreferences sp = context.getSharedPreferences("packageinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(pagername, pagername);
		// commit writes synchronously, so the call blocks until the file is saved.
		edit.commit();

	}
	public static void removePager(Context context,String pagername){
		SharedPreferences sp = context.getSharedPreferences("packageinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(pagername);	
		edit.commit();

	}
	/**
	 * Clears every entry in the file, not just one name.
	 */
	public static void removePager(Context context){
		SharedPreferences sp = context.getSharedPreferences("packageinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();		
		edit.commit();

	}

	public static List<String> getPager(Context context){
		SharedPreferences sp = context.getSharedPreferences("packageinfo",Context.MODE_PRIVATE);
		List<String> names=new ArrayList<String>();
		if(sp!=null){
			Map<String, ?> map = sp.getAll();	
			if(map!=null){
				Set<String> keys = map.keySet();
				if(keys!=null&&keys.size()>0){
					for (String key : keys) {
						// Null or empty values are left out, and the order follows the key set of
						// the returned map, which is unspecified.
						String name = sp.getString(key, null);
						if(!TextUtils.isEmpty(name)){
						names.add(name);	
						}
					}
					
				}
			}
		}
		
		
		
		return names;
	}
	}
