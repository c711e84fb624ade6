/*
 * Base list adapter that keeps its own copy of the items, while subclasses supply newView and
 * initView. getView asks newView for a view only when none is recycled and then always calls
 * initView. Because of this, initView must set every part of the row, since reused rows still hold
 * old data. Each list-changing method calls notifyDataSetChanged so the list redraws.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavanor.wz.annotation.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 items 中，子类按 view type 创建（newView）和填充（initView）条目.
 * newView/initView 的前两个参数依次是 getItemViewType(position) 的值和 position.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * getItems returns this list itself, so changes made through it are not shown until someone
	 * calls notifyDataSetChanged.
	 */
	protected ArrayList<T> items;
	private LayoutInflater mInflater;

	/**
	 * list 为 null 时从空列表开始；传入的列表会被复制.
	 */
	public MyBaseAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		items = new ArrayList<T>();
		if (list != null) {
			items.addAll(list);
		}
	}

	/**
	 * convertView 为空时创建条目视图（通常调用 initConvertView）.
	 */
	public abstract View newView(int type, int position, View convertView, ViewGroup parent);

	/**
	 * 给条目视图填数据，holder 取自 convertView.getTag().
	 */
	public abstract void initView(int type, int position, View convertView, ViewGroup parent);

	/**
	 * 不带父布局加载 layout，按 @ViewInject 绑定 holder 并设为 tag.
	 */
	public View initConvertView(ViewGroup parent, int layoutId, Object holder) {
		return initConvertView(parent, layoutId, holder, false);
	}

	/**
	 * useParent 为 true 时按 parent 生成布局参数（保留 layout 根节点的宽高），否则不带父布局加载.
	 */
	public View initConvertView(ViewGroup parent, int layoutId, Object holder, boolean useParent) {
		View convertView = useParent ? mInflater.inflate(layoutId, parent, false) : mInflater.inflate(layoutId, null);
		ViewHelper.inject(holder, convertView);
		convertView.setTag(holder);
		return convertView;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	/**
	 * 替换全部数据
	 */
	public void swapDatas(List<T> list) {
		items.clear();
		// list must be non-null, because ArrayList.addAll throws NullPointerException on null.
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 追加到末尾（加载下一页）
	 */
	public void addFootData(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 追加到末尾
	 */
	public void addDatas(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 插入到 index 处，如 0 为插到最前
	 */
	public void addDatas(int index, List<T> list) {
		// index must lie between 0 and the current size inclusive, otherwise addAll throws
		// IndexOutOfBoundsException.
		items.addAll(index, list);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Only a missing view goes to newView, and a reused view keeps the holder tag it got when
		// it was created.
		if (convertView == null) {
			convertView = newView(type, position, convertView, parent);
		}
		initView(type, position, convertView, parent);
		return convertView;
	}
}
