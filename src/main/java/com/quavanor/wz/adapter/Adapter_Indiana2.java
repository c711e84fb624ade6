/*
 * Lists prize rounds still awaiting their draw and routes a finished draw back to the owning
 * fragment. Each row shows a thumbnail, a stage-and-title line and an Indiana2_Item view. That
 * view receives this adapter, the row data, the istime flag and the position. OnIndiana marks the
 * matching round as finished and forwards the result to IndianaFragment2.OnIndiana.
 */
package com.quavanor.wz.adapter;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.PrizeListsBean.PrizeListsInfo;
import com.quavanor.wz.bean.Prize_userBean;
import com.quavanor.wz.ui.duobao.IndianaFragment2;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.widget.Indiana2_Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝 待揭晓
 */
public class Adapter_Indiana2 extends BaseAdapter {

    private List<PrizeListsInfo> list;
    private IndianaFragment2 fragment2;
    /**
     * A public flag that is passed unchanged to every row's Indiana2_Item.settime on each bind.
     */
    public boolean istime;

    public Adapter_Indiana2(IndianaFragment2 fragment2) {
        this.fragment2 = fragment2;
        this.list = new ArrayList<PrizeListsInfo>();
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

        ViewHolder viewHolder = ViewHolder.get(fragment2.getActivity(),
                convertView, parent, R.layout.fragment_indiana2_item, position);

        ImageView list_item_iv = (ImageView) viewHolder
                .getView(R.id.list_item_iv);
        // 图片高度取屏幕宽度一半的 0.6 倍
        final LayoutParams params = list_item_iv.getLayoutParams();
        float width = App.widthPixels / 2f;
        params.height = (int) (width * 0.6f);

        TextView list_item_name = (TextView) viewHolder
                .getView(R.id.list_item_name);
        Indiana2_Item indiana2_item = (Indiana2_Item) viewHolder
                .getView(R.id.indiana2_item);
        View indiana_itemview = viewHolder.getView(R.id.indiana2_itemview);
        // The click handler looks up list.get(position) when tapped, not when bound, so it reads
        // whatever list the adapter holds at that moment.
        indiana_itemview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentUtils.addFragment(fragment2.getActivity(),
                        IndianaInfoFragment.instance(
                                list.get(position).getId(), list.get(position)
                                        .getStage_num()), true);
            }
        });

        // Passes the adapter itself along with the row data, istime and position to the item view.
        indiana2_item.settime(this, list.get(position), istime, position);

        ImageLoaderHelper.get().disPlayNoneImage(list_item_iv,
                list.get(position).getThumb());

        // The stage label is wrapped by FontGRBUtils with color #444444 and placed before the
        // plain title.
        list_item_name.setText(Html.fromHtml(FontGRBUtils.setFontColorRED(
                App.getStr(R.string.bumber_periods, list.get(position).getStage_num()), "#444444") + list.get(position).getTitle()));

        return viewHolder.getConvertView();
    }

    /**
     * Replaces the list reference, so later edits by OnIndiana change the caller's list objects
     * too.
     */
    public void notifyDataSetChanged(List<PrizeListsInfo> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

    /**
     * Only the first entry whose stage_num matches is updated: its users are set, its status
     * becomes 3 and the fragment is told. If nothing matches, nothing changes and the fragment is
     * not told.
     */
    public void OnIndiana(String stage_num, Prize_userBean bean) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStage_num().equals(stage_num)) {
                list.get(i).setUser(bean.getItems());
                list.get(i).setStatus(3);
                fragment2.OnIndiana(stage_num, bean);
                break;
            }
        }

    }
}
