/*
 * Binds goods entries to grid-style rows showing a thumbnail, a title and a purchase-progress
 * line. The ispb flag chosen at construction picks between two row styles. One style shows only
 * the maximum count; the other shows a progress bar and a now/max count. Tapping a row opens
 * IndianaInfoFragment for that entry once App.isSign passes.
 */
package com.quavanor.wz.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.GoodsListsBean;
import com.quavanor.wz.bean.GoodsListsBean.GoodsLists;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana1 extends BaseAdapter {

    private List<GoodsListsBean.GoodsLists> items;
    private FragmentActivity context;
    /**
     * When true, rows hide the progress bar and show only the maximum count. When false, rows show
     * the bar and the now/max text.
     */
    private boolean ispb;

    public Adapter_Indiana1(FragmentActivity context, boolean ispb) {
        this.context = context;
        this.items = new ArrayList<GoodsLists>();
        this.ispb = ispb;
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
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.fragment_indiana1_item, position);

        ImageView list_item_iv = (ImageView) viewHolder.getView(R.id.list_item_iv);
        TextView list_item_name = (TextView) viewHolder.getView(R.id.list_item_name);
        TextView list_item_tv = (TextView) viewHolder.getView(R.id.list_item_tv);
        ProgressBar list_item_progressBar = (ProgressBar) viewHolder.getView(R.id.list_item_progressBar);

        // The image height is 0.6 of half the screen width. For example, with widthPixels 1080 the
        // width is 540 and the height is (int) 324.0, or 324. The params object is changed in
        // place.
        final LayoutParams params = list_item_iv.getLayoutParams();
        float width = App.widthPixels / 2f;
        params.height = (int) (width * 0.6f);

        final GoodsLists data = items.get(position);

        ImageLoaderHelper.get().disPlayImage(list_item_iv, data.getThumb());

        // A new listener is set on each bind, so a recycled row opens the goods item it currently
        // shows, captured in data.
        viewHolder.getConvertView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen is added only when App.isSign(context, true) returns true.
                if (App.isSign(context, true)) {
                    FragmentUtils.addFragment(context, IndianaInfoFragment.instance(data.getId(), null), true);
                }
            }
        });
        list_item_name.setText(data.getTitle());
        if (ispb) {
            list_item_progressBar.setVisibility(ProgressBar.GONE);
            // Fills the lottery_schedule2 format with the maximum count wrapped in red by
            // FontGRBUtils, then renders it as HTML.
            list_item_tv.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.lottery_schedule2), FontGRBUtils.setFontColorRED(String.valueOf(data.getRegular_buy_max()), "#eb6360"))));
        } else {
            // Max is set before progress because ProgressBar clamps progress to the current max.
            list_item_progressBar.setVisibility(View.VISIBLE);
            list_item_progressBar.setMax(data.getRegular_buy_max());
            list_item_progressBar.setProgress(data.getRegular_buy_now());
            // The count text is now/max with only the current count in red. For example, now 30
            // and max 100 give a red 30 followed by /100.
            list_item_tv.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.lottery_schedule), FontGRBUtils.setFontColorRED(String.valueOf(data.getRegular_buy_now()), "#eb6360") + "/" + String.valueOf(data.getRegular_buy_max()))));
        }
        return viewHolder.getConvertView();
    }

    /**
     * Swaps in the caller's list without copying it, then redraws.
     */
    public void notifyDataSetChanged(List<GoodsLists> list) {
        this.items = list;
        super.notifyDataSetChanged();
    }

}
