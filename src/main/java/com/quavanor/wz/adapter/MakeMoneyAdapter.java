/*
 * Fills a four-row list in which each row pairs an icon with left and right titles and a
 * description, all read from resources at the row's index. The constructor loads three string
 * arrays and an icon array once, getView indexes them by position, and rows are recycled through a
 * ViewHolder kept in the view tag. Only row 2 shows two extra filler text views.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wz.R;

public class MakeMoneyAdapter extends BaseAdapter {
    private Context context;
    private String[] leftTitle;
    private String[] rightTitle;
    private String[] infos;
    private int[] leftIcon;

    public MakeMoneyAdapter(Context context) {
        super();
        this.context = context;
        // Each of the three string arrays must hold at least four entries, since getView indexes
        // them directly by position 0 to 3.
        leftTitle = context.getResources().getStringArray(R.array.makemoney_title);
        rightTitle = context.getResources().getStringArray(R.array.makemoney_title2);
        infos = context.getResources().getStringArray(R.array.makemoney_info);
        // The icon order fixes which drawable each row shows; index 2 is the row that also reveals
        // the filler texts.
        leftIcon = new int[]{R.drawable.item_011, R.drawable.item_02, R.drawable.item_xianshi, R.drawable.mi};
    }

    @Override
    public int getCount() {
        // Hardcoded to the length of leftIcon; raising it without extending that array and the
        // three resource arrays makes getView throw ArrayIndexOutOfBoundsException.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.makemoney_item, null);
            holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
            holder.tv_top_left = (TextView) convertView.findViewById(R.id.tv_top_left);
            holder.tv_top_right = (TextView) convertView.findViewById(R.id.tv_top_right);
            holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.tv_tianchong = (TextView) convertView.findViewById(R.id.tv_tianchong);
            holder.tv_tianchong2 = (TextView) convertView.findViewById(R.id.tv_tianchong2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_left_icon.setImageResource(leftIcon[position]);
        holder.tv_top_left.setText(leftTitle[position]);
        holder.tv_top_right.setText(rightTitle[position]);
        holder.tv_bottom.setText(infos[position]);
        // Visibility is set both ways on every bind because a recycled view keeps the state of its
        // last row; for example, row 3 reusing row 2's view would otherwise still show both
        // fillers.
        holder.tv_tianchong.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        holder.tv_tianchong2.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_left_icon;
        TextView tv_top_left;
        TextView tv_top_right;
        TextView tv_bottom;
        TextView tv_tianchong;
        TextView tv_tianchong2;
    }
}
