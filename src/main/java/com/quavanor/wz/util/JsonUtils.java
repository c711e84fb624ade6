/*
 * Wraps one shared Gson instance for parsing and serialising. It also builds the default article
 * category list from two parallel string-array resources, pairing each id with the title at the
 * same index.
 */
package com.quavanor.wz.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.ArticleTitleItem;
import com.quavanor.wz.bean.ArticleTitleItem.ItemData;
import com.quavanor.wz.sim.CTelephoneBean;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	private final static Gson gson = new Gson();

	public static <T> T getObject(String content, Class<T> clazz) {

		T t = null;
		try {
			t = gson.fromJson(content, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static List<ItemData> toJsonList() {
		List<ItemData> items = new ArrayList<ItemData>();
		String[] catid = App.getAppResource().getStringArray(
				R.array.article_item_title_id);
		String[] title = App.getAppResource().getStringArray(
				R.array.article_item_title);

		for (int i = 0; i < catid.length; i++) {
			ItemData data = new ArticleTitleItem.ItemData();
			// Each id in the resource must be a decimal integer or parseInt throws. The title
			// array must be at least as long as the id array, or the loop fails on the missing
			// index.
			data.catid = Integer.parseInt(catid[i]);
			data.title = title[i];
			data.cort = 0;
			items.add(data);
		}
		return items;
	}

	public static String toJson(CTelephoneBean ct) {
		return gson.toJson(ct);
	}
}
