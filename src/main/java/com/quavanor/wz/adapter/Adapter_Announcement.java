/*
 * Binds announcement entries to list rows and groups them by calendar day. A row shows its date
 * header only when it is the first row or when its day differs from the previous item's day.
 * notifyDataSetChanged(List) swaps in a new list and refreshes the view. Day comparison formats
 * both timestamps with the same yyyy-MM-dd pattern through BtyeUtils.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.bean.AnnouncenBean;
import com.quavanor.wz.bean.AnnouncenBean.AnnouncenInfo;
import com.quavanor.wz.util.BtyeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表样式
 */
public class Adapter_Announcement extends BaseAdapter {
    private Context context;
    private List<AnnouncenBean.AnnouncenInfo> items;

    public Adapter_Announcement(Context context) {
        this.context = context;
        items = new ArrayList<AnnouncenInfo>();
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
        // The inflated row and its child views are cached in the tag, so recycled rows skip the
        // inflate and the lookups.
        Viewholder vh = null;
        if (convertView == null) {
            vh = new Viewholder();
            convertView = View.inflate(context, R.layout.fragment_announcement_item, null);
            vh.announ_item_ll = convertView.findViewById(R.id.announ_item_ll);
            vh.announ_item_time = (TextView) convertView.findViewById(R.id.announ_item_time);
            vh.announ_item_tv1 = (TextView) convertView.findViewById(R.id.announ_item_tv1);
            vh.announ_item_tv2 = (TextView) convertView.findViewById(R.id.announ_item_tv2);
            vh.announ_item_tv3 = (TextView) convertView.findViewById(R.id.announ_item_tv3);
            convertView.setTag(vh);
        } else {
            vh = (Viewholder) convertView.getTag();
        }
        AnnouncenInfo announcen = items.get(position);
        vh.announ_item_tv1.setText(announcen.getUserid());
        vh.announ_item_tv2.setText(announcen.getMessage());
        vh.announ_item_tv3.setText(announcen.getFailure());

        // This is formatted even when the header is hidden. It is only shown on rows that start a
        // new day.
        String time = BtyeUtils.convertToTime(announcen.getAdd_time(), "yyyy-MM-dd");
        // The first row has no predecessor, so it always shows its header.
        if (position == 0) {
            vh.announ_item_ll.setVisibility(View.VISIBLE);
            vh.announ_item_time.setText(time);
        } else {
            // Compares against the item just above. For example, three items where the first two
            // share a day and the third falls on the next day show headers on rows 0 and 2 only.
            long previousTime = items.get(position - 1).getAdd_time();
            long add_time = announcen.getAdd_time();
            if (isSameDay(previousTime, add_time)) {
                // The header must be hidden explicitly, because a recycled view may still have it
                // visible from an earlier row.
                vh.announ_item_ll.setVisibility(View.GONE);
            } else {
                vh.announ_item_ll.setVisibility(View.VISIBLE);
                vh.announ_item_time.setText(time);
            }

        }

        return convertView;
    }

    private class Viewholder {
        TextView announ_item_time;
        TextView announ_item_tv1;
        TextView announ_item_tv2;
        TextView announ_item_tv3;
        View announ_item_ll;
    }

    /**
     * Two times are the same day when their yyyy-MM-dd strings are equal, so two times on one date
     * in different hours match.
     */
    public boolean isSameDay(long time1, long time2) {
        return BtyeUtils.convertToTime(time1, "yyyy-MM-dd").equals(
                BtyeUtils.convertToTime(time2, "yyyy-MM-dd"));
    }

    /**
     * Keeps the caller's list object instead of copying it, and the list must be non-null because
     * getCount calls size on it.
     */
    public void notifyDataSetChanged(List<AnnouncenInfo> list) {
        this.items = list;
        super.notifyDataSetChanged();
    }

}
