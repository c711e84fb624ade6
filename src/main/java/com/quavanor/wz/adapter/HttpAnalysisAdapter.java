/*
 * Lists recorded network calls, one row per NetworkMonitorBean, showing id and name, time and
 * success state, URL, parameters and result. addItems swaps in a new list and refreshes. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.db.bean.NetworkMonitorBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HttpAnalysisAdapter extends BaseAdapter {

    private List<NetworkMonitorBean> items;

    private Context context;

    private SimpleDateFormat dateFormat;

    public HttpAnalysisAdapter(Context context) {
        this.context = context;
        // Starts empty, so getCount is 0 until addItems supplies data.
        this.items = new ArrayList<NetworkMonitorBean>();
        // A single formatter is reused for every row. It is only used in getView, because
        // SimpleDateFormat is not thread-safe. HH is the 24-hour field.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.view_http_row, null);
            holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
            holder.tv_title_time = (TextView) convertView.findViewById(R.id.tv_title_time);
            holder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tv_params = (TextView) convertView.findViewById(R.id.tv_params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NetworkMonitorBean data = items.get(position);
        holder.tv_title_name.setText("id:"+data.getId() + " 名称:" + data.getName());
        // DateFormat.format accepts either a Date or a Number of epoch milliseconds. isState true
        // shows success and false shows failure.
        holder.tv_title_time.setText(" 时间:"+dateFormat.format(data.getTime()) + " 状态:" + (data.isState() ?"成功":"失败") );
        holder.tv_url.setText("接口：" + data.getUrl());
        holder.tv_params.setText("传入参数：" + data.getParam());
        holder.tv_result.setText("返回结果：" + data.getResult());

        return convertView;
    }

    public void addItems(List<NetworkMonitorBean> items) {
        // Null or empty input is ignored, so the current rows stay and this method cannot clear
        // the list.
        if (items ==null || items.size() <= 0 ) {
            return;
        }
        // The caller's list reference is kept, not copied, so later changes to it appear on the
        // next refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_title_name;
        TextView tv_title_time;
        TextView tv_url;
        TextView tv_result;
        TextView tv_params;
    }

}
