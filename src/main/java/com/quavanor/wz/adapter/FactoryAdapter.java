/*
 * Shows each int in an array as a row labelled with a 元 suffix, using the position directly as the
 * array index; addData swaps in a new array and refreshes.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;

public class FactoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int money[];

    public FactoryAdapter(Context context, int[] money) {
        mInflater = LayoutInflater.from(context);
        this.money = money;
    }

    public int getCount() {
        return money.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view,
                        ViewGroup parent) {
        // New rows store their holder as the tag first, so reading it back from the tag works on
        // both paths.
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = mInflater.inflate(R.layout.factory_item,
                    null);
            holder.tv_item_top = (TextView) view.findViewById(R.id.tv_item_top);
            view.setTag(holder);
        }
        holder = (Holder) view.getTag();
        // For example, 50 is shown as "50元".
        holder.tv_item_top.setText(money[position] + "元");
        return view;
    }

    /**
     * Replaces the whole array rather than adding to it, then rebinds every row.
     */
    public void addData(int money[]) {
        this.money = money;
        notifyDataSetChanged();
    }

    static class Holder {
        private TextView tv_item_top;

    }
}
