/*
 * Binds a list of My_listsBean entries, choosing one of three row states from the entry's status.
 * Status 3 shows the lucky-number panel and the winner's details. Status 2 shows a full progress
 * bar with fixed text. Any other status shows purchase progress as now/max. The winner panel
 * becomes clickable into ThesunFragment only when the winner's uid equals the logged-in user's id
 * and isshow is not "1". The image, the period-prefixed title and the total count are bound after
 * the branch for every status.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.My_listsBean;
import com.quavanor.wz.ui.ThesunFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana4 extends BaseAdapter {

	/**
	 * Starts empty and is replaced by reference in notifyDataSetChanged(List).
	 */
	private List<My_listsBean.My_listsInfo> list;
	private Context context;

	/**
	 * The context must be a FragmentActivity, because the winner-panel click casts it to one.
	 */
	public Adapter_Indiana4(Context context) {
		this.context = context;
		list = new ArrayList<>();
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
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.fragment_indiana4_item, position);
		CircleImageView info_headimg = holder.getView(R.id.info_headimg);
		TextView info_winning_name = holder.getView(R.id.info_winning_name);
		TextView info_winning_id = holder.getView(R.id.info_winning_id);
		TextView info_the_berserk = holder.getView(R.id.info_the_berserk);
		TextView info_winning_number = holder.getView(R.id.info_winning_number);
		TextView info_announced_time = holder.getView(R.id.info_announced_time);
		ImageView bers_item_iv = holder.getView(R.id.bers_item_iv);
		TextView bers_item_name = holder.getView(R.id.bers_item_name);
		TextView bers_item_total_required = holder
				.getView(R.id.bers_item_total_required);
		TextView bers_item_the_berserk = holder.getView(R.id.bers_item_the_berserk);
		ProgressBar bers_item_progressBar = holder
				.getView(R.id.bers_item_progressBar);
		TextView bers_item_lucky_number = holder.getView(R.id.bers_item_lucky_number);
		TextView bers_item_announced_time = holder
				.getView(R.id.bers_item_announced_time);
		View berse_item_pbll = holder.getView(R.id.berse_item_pbll);
		View berse_item_luckyll = holder.getView(R.id.berse_item_luckyll);
		View bers_userinfo = holder.getView(R.id.bers_userinfo);


		final My_listsBean.My_listsInfo info = list.get(position);
		// The uid comparison calls equals on the winner's uid, so that value must not be null for
		// status-3 rows.
		if (info.getStatus() == 3) {// 已揭晓
			if(info.getUser().getUid().equals(App.getUserInfo().getUserid())){
				// An isshow of "1" selects thesun_title3; any other value, including null, selects
				// thesun_title2.
				if ("1".equals(info.getIsshow())) {
					info_winning_number.setText(R.string.thesun_title3);
				} else {
					info_winning_number.setText(R.string.thesun_title2);
				}
				info_winning_number.setVisibility(View.VISIBLE);
			}else {
				info_winning_number.setVisibility(View.GONE);
			}
			// Each branch sets both panels' visibility, so a recycled row never keeps the other
			// state's panel.
			berse_item_pbll.setVisibility(View.GONE);
			berse_item_luckyll.setVisibility(View.VISIBLE);
			FontGRBUtils.setFontColorRED(bers_item_lucky_number,
					context.getString(R.string.lucky_number),
					info.getPrize_num(), "#eb6360");
			bers_item_announced_time.setText(String.format(context.getResources()
							.getString(R.string.announced_time),
					BtyeUtils.convertToTime(info.getPrize_time(),
							"yyyy-MM-dd HH:mm:ss")));

			bers_userinfo.setVisibility(View.VISIBLE);

			// The condition is checked again at click time, so the panel does nothing unless this
			// is the user's own win and isshow is not "1".
			bers_userinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info.getUser().getUid().equals(App.getUserInfo().getUserid()) && !"1".equals(info.getIsshow())){
						FragmentUtils.addFragment((FragmentActivity)context, ThesunFragment.instance(info.getId(), info.getStage_num()),true);
					}
				}
			});
			info_winning_id.setText(String.format(context.getResources()
					.getString(R.string.winning_id), info.getUser().getUid()));

			FontGRBUtils.setFontColorRED(info_winning_name,
					context.getResources().getString(R.string.winning_name),
					info.getUser().getNickname(), "#1d89dc");

			FontGRBUtils.setFontColorRED(info_the_berserk,
					context.getResources().getString(R.string.the_berserk2),
					info.getUser().getDuobao_num(), "#eb6360");
			info_announced_time.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayCover(info_headimg,
					info.getUser().getAvatar());
		} else if (info.getStatus() == 2) {
			FontGRBUtils.setFontColorRED(bers_item_total_required,
					context.getString(R.string.lucky_number),
					context.getString(R.string.is_the_lottery), "#eb6360");
			// Max and progress are both 1, so the bar shows full for this status.
			bers_item_progressBar.setMax(1);
			bers_item_progressBar.setProgress(1);
			bers_userinfo.setVisibility(View.GONE);
			berse_item_pbll.setVisibility(View.VISIBLE);
			berse_item_luckyll.setVisibility(View.GONE);
		} else {
			// The two-argument setFontColorRED returns a string that is joined with "/" and the
			// max and then parsed as HTML. For example, 30 bought of 100 gives "30/100" with only
			// the 30 coloured.
			bers_item_total_required.setText(Html.fromHtml(String.format(
					context.getResources().getString(R.string.lottery_schedule),
					FontGRBUtils.setFontColorRED(
							String.valueOf(info.getRegular_buy_now()), "#eb6360")
							+ "/" + String.valueOf(info.getRegular_buy_max()))));
			// The max is set before the progress because ProgressBar clamps progress to the
			// current max, and a smaller max left from a recycled row would cut the value.
			bers_item_progressBar.setMax(info.getRegular_buy_max());
			bers_item_progressBar.setProgress(info.getRegular_buy_now());
			bers_userinfo.setVisibility(View.GONE);
			berse_item_pbll.setVisibility(View.VISIBLE);
			berse_item_luckyll.setVisibility(View.GONE);
		}
		ImageLoaderHelper.get().disPlayImage(bers_item_iv, info.getThumb());
		// The period label is coloured #444444 and followed by the raw title, and the whole string
		// is parsed as HTML.
		bers_item_name.setText(Html.fromHtml(FontGRBUtils.setFontColorRED(
				App.getStr(R.string.bumber_periods, info.getStage_num()),
				"#444444") + info.getTitle()));

		FontGRBUtils.setFontColorRED(bers_item_the_berserk,
				context.getResources().getString(R.string.the_berserk2),
				info.getTotal_num(), "#1d89dc");
		return holder.getConvertView();
	}

	public void notifyDataSetChanged(List<My_listsBean.My_listsInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
