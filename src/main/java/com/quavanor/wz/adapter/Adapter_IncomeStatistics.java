/*
 * Binds income records to list rows through the shared ViewHolder helper. Each row shows a date
 * and three fields of the record. The list is replaced wholesale through
 * notifyDataSetChanged(List), which also triggers the redraw.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.bean.IncomeBean.IncomeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入统计
 */
public class Adapter_IncomeStatistics extends BaseAdapter {
    private Context context;
    private List<IncomeInfo> items;

    public Adapter_IncomeStatistics(Context context) {
        this.context = context;
        items = new ArrayList<IncomeInfo>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ViewHolder.get supplies the row view for this position. The returned view comes back
        // from getConvertView at the end.
        final ViewHolder viewHolder = ViewHolder.get(context, convertView,
                parent, R.layout.incom_listview_item, position);

        TextView incom_list_time = (TextView) viewHolder
                .getView(R.id.incom_list_time);
        TextView incom_list_name = (TextView) viewHolder
                .getView(R.id.incom_list_name);
        TextView incom_list_id = (TextView) viewHolder
                .getView(R.id.incom_list_id);
        TextView incom_list_id2 = (TextView) viewHolder
                .getView(R.id.incom_list_id2);
        // The third field is forced visible on every bind, whatever visibility the layout or a
        // recycled row had.
        incom_list_id2.setVisibility(View.VISIBLE);
        incom_list_time.setText(items.get(position).getDate_time());
        incom_list_name.setText(items.get(position).getField_1());
        incom_list_id.setText(items.get(position).getField_2());
        incom_list_id2.setText(items.get(position).getField_3());

        return viewHolder.getConvertView();
    }

    /**
     * Stores the passed list itself rather than a copy. A null list would make getCount fail.
     */
    public void notifyDataSetChanged(List<IncomeInfo> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }
}
