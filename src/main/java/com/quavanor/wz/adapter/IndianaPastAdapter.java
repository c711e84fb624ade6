/*
 * Binds past-round records to list rows built from fragment_indianapast_item. getView gets the
 * row's views through ViewHolder and attaches two click listeners tied to that row's record. It
 * then fills the text according to the record's status. Status "2" hides the winner block and
 * shows the is_the_lottery text in red. Status "3" shows the winner's avatar, uid, nickname, count
 * and prize time. The list starts empty and is replaced only through notifyDataSetChanged(List),
 * which also triggers the redraw.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.Ago_recordBean;
import com.quavanor.wz.dialog.IndianaInfoDialog;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期揭晓Adapter
 */
public class IndianaPastAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Row data read by getCount, getItem and getView, so it must be non-null.
	 */
	private List<Ago_recordBean.Ago_recordInfo> list;
	
	public IndianaPastAdapter(Context context) {
		this.context = context;
		list=new ArrayList<Ago_recordBean.Ago_recordInfo>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row handed back is holder.getConvertView(), and the recycled convertView is passed
		// in here.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.fragment_indianapast_item, position);
		View annou_winning_ll=holder.getView(R.id.annou_winning_ll);//中奖
        View annou_ll1=holder.getView(R.id.annou_ll1);//item主布局
        CircleImageView annou_item_headimg=(CircleImageView)holder.getView(R.id.info_headimg);//中奖人头像
        TextView annou_item_winning_name=(TextView)holder.getView(R.id.info_winning_name);//中奖人名字
        TextView annou_item_winning_id=(TextView)holder.getView(R.id.info_winning_id);//中奖人id
        TextView annou_item_the_berserk=(TextView)holder.getView(R.id.info_the_berserk);//疯狂次数
        // Both visibilities are set on every bind, so a recycled row always starts with the time
        // hidden and the number shown.
        holder.getView(R.id.info_announced_time).setVisibility(View.GONE);//未中奖的时间
        holder.getView(R.id.info_winning_number).setVisibility(View.VISIBLE);//未中奖的揭晓号码
        TextView annou_bumber_periods=(TextView)holder.getView(R.id.annou_bumber_periods);//第几期
        TextView annou_is_the_lottery=(TextView)holder.getView(R.id.annou_is_the_lottery);//未中奖提示，开奖时间
        // Final so both anonymous listeners capture this row's record. Listeners are reattached on
        // each bind, so a recycled row never acts on a previous record.
        final Ago_recordBean.Ago_recordInfo info=list.get(position);
        annou_ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts context to FragmentActivity, so the adapter must be built with a
				// FragmentActivity or this click throws ClassCastException.
				FragmentUtils.addFragment((FragmentActivity)context, IndianaInfoFragment.instance(info.getId(), info.getStage_num()), true);
			}
		});
        annou_winning_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the dialog whenever ToastUtils.isFastClick() reports true, so a tap it
				// treats as too fast opens nothing.
				if(!ToastUtils.isFastClick()){
					// Passes the winner's code list plus a value BtyeUtils.bytesize derives from
					// regular_buy_max and the number of codes.
					IndianaInfoDialog dialog=new IndianaInfoDialog(context, info.getUser().getCode(), BtyeUtils.bytesize(info.getRegular_buy_max(), info.getUser().getCode().size()));
					dialog.show();
				}
			}
		});
        annou_bumber_periods.setText(String.format(context.getResources().getString(R.string.bumber_periods), info.getStage_num()));
        if("2".equals(info.getStauts())){
        	annou_winning_ll.setVisibility(View.GONE);
        	annou_is_the_lottery.setText(R.string.is_the_lottery);
        	annou_is_the_lottery.setTextColor(context.getResources().getColor(R.color.red));
        }else if("3".equals(info.getStauts())){
        	annou_winning_ll.setVisibility(View.VISIBLE);
        	ImageLoaderHelper.get().disPlayCover(annou_item_headimg, info.getUser().getAvatar());
	   		// Prize time is formatted with the pattern yyyy-MM-dd HH:mm:ss before it is inserted
	   		// into the announced_time string.
	   		annou_is_the_lottery.setText(App.getStr(R.string.announced_time,BtyeUtils.convertToTime(info.getPrize_time(), "yyyy-MM-dd HH:mm:ss")));
	   		annou_is_the_lottery.setTextColor(context.getResources().getColor(R.color.c_666666));
	        annou_item_winning_id.setText(String.format(context.getResources().getString(R.string.winning_id),info.getUser().getUid()));
	        // FontGRBUtils styles the nickname in #20a2df and, below, the count in #da3651.
	        FontGRBUtils.setFontColorRED(annou_item_winning_name, context.getResources().getString(R.string.winning_name),info.getUser().getNickname(),"#20a2df");
	        FontGRBUtils.setFontColorRED(annou_item_the_berserk, context.getResources().getString(R.string.the_berserk2),info.getUser().getDuobao_num(),"#da3651");
        }
		return holder.getConvertView();
	}
	
	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it appear on the
	 * next redraw. A null list makes getCount throw.
	 */
	public void notifyDataSetChanged(List<Ago_recordBean.Ago_recordInfo> list){
		this.list=list;
		super.notifyDataSetChanged();
	}
}
