/*
 * Binds AppListBean entries using a local holder and shows the icon, name, size, description,
 * price and an expandable detail area. It also keeps a DownloadItemViewHolder per row that
 * reflects the app's download state from the DownloadManager. At most one row is expanded: tapping
 * a row header clears every entry's select flag, sets it on the tapped entry unless its detail
 * area was already visible, and rebinds. The index given at construction chooses between two sets
 * of rule and provider strings, 2 versus any other value, and is passed to each
 * DownloadItemViewHolder.
 */
package com.quavanor.wz.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.AppListBean;
import com.quavanor.wz.download.DownloadItemViewHolder;
import com.quavanor.wz.download.DownloadManager;
import com.quavanor.wz.download.DownloadService;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    private FragmentActivity context;
    private List<AppListBean> list;
    /**
     * A value of 2 selects the rule2 and provide2 strings; any other value selects the defaults.
     */
    private int index = 0;

    public AppAdapter(FragmentActivity context, int index) {
        this.context = context;
        list = new ArrayList<>();
        // The manager is fetched once here and reused for every bind; the field is declared at the
        // end of the class.
        downloadManager = DownloadService.getDownloadManager(context);
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder currentHolder;
        if (convertView == null) {
            currentHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.app_list_item, null);

            currentHolder.app_iv = (ImageView) convertView
                    .findViewById(R.id.app_iv);
            currentHolder.app_name = (TextView) convertView
                    .findViewById(R.id.app_name);
            currentHolder.app_provide = (TextView) convertView
                    .findViewById(R.id.app_provide);
            currentHolder.app_item_tv = (TextView) convertView
                    .findViewById(R.id.app_item_tv);
            currentHolder.app_money = (TextView) convertView
                    .findViewById(R.id.app_money);
            currentHolder.app_item_rule = (TextView) convertView
                    .findViewById(R.id.app_item_rule);
            currentHolder.app_item_size = (TextView) convertView
                    .findViewById(R.id.app_item_size);
            currentHolder.app_ll1 = convertView
                    .findViewById(R.id.app_item_ll1);
            currentHolder.app_ll2 = convertView
                    .findViewById(R.id.app_item_ll2);
            currentHolder.app_brief = (TextView) convertView
                    .findViewById(R.id.app_brief);
            // Each inflated row owns one DownloadItemViewHolder, which is reused across positions
            // and rebound through update.
            currentHolder.downloadItemViewHolder = new DownloadItemViewHolder(context, index);
            currentHolder.downloadItemViewHolder.app_xiazai_ll = convertView.findViewById(R.id.app_xiazai_ll);
            currentHolder.downloadItemViewHolder.app_xiazai_pb = (ProgressBar) convertView.findViewById(R.id.app_xiazai_pb);
            currentHolder.downloadItemViewHolder.app_xziv = (TextView) convertView.findViewById(R.id.app_xziv);

            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on each bind because it captures this position and holder.
        currentHolder.app_ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                // The detail area's visibility reflects the flag from the last bind. Tapping an
                // expanded row therefore leaves every flag false and collapses it, while tapping
                // any other row expands that one alone.
                if (currentHolder.app_ll2.getVisibility() != View.VISIBLE) {
                    list.get(position).setSelect(true);
                }
                // The no-argument BaseAdapter refresh rebinds all rows, so visibility follows the
                // new flags.
                notifyDataSetChanged();
            }
        });

        currentHolder.app_item_size.setText(BtyeUtils.bytetoKb(list.get(position).getAppsize()));
        if (index == 2) {
            currentHolder.app_item_rule.setText(App.getStr(R.string.app_item_rule2, list.get(position).getName()));
        } else {
            currentHolder.app_item_rule.setText(App.getStr(R.string.app_item_rule, list.get(position).getName()));
        }
        // Visibility is set from the flag on every bind so a recycled view does not keep another
        // row's expansion.
        currentHolder.app_ll2.setVisibility(list.get(position).isSelect() ? View.VISIBLE : View.GONE);

        // Looks up the download record by the app's id and passes it together with the entry, so
        // the download controls show this app's state on the recycled view.
        currentHolder.downloadItemViewHolder.update(
                downloadManager.getDownloadInfo(list.get(position).getId()),
                list.get(position));

        ImageLoaderHelper.get().disPlayApp(currentHolder.app_iv, list.get(position).getThumb());
        currentHolder.app_name.setText(list.get(position).getName());
        if (index == 2) {
            currentHolder.app_provide.setText(App.getStr(
                    R.string.provide2,
                    list.get(position).getTask_surplus()));
        } else {
            currentHolder.app_provide.setText(App.getStr(
                    R.string.provide,
                    list.get(position).getSham_draw_num()));
        }

        currentHolder.app_brief.setText(list.get(position).getTagline());
        currentHolder.app_item_tv.setText(list.get(position).getDepict());
        // The price is shown with a leading "+".
        currentHolder.app_money.setText("+" + list.get(position).getPrice());

        return convertView;
    }

    private class ViewHolder {
        ImageView app_iv;
        TextView app_name;
        TextView app_provide;
        TextView app_item_tv;
        TextView app_money;
        TextView app_item_rule;
        TextView app_item_size;
        View app_ll1;
        View app_ll2;
        TextView app_brief;
        DownloadItemViewHolder downloadItemViewHolder;
    }

    /**
     * Replaces the list by reference, keeping the select flags stored on the new entries.
     */
    public void notifyDataSetChanged(List<AppListBean> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

    private DownloadManager downloadManager;
}
