/*
 * Shows how a draw was computed for one gid and qishu. It posts for the details, then fills the
 * num_a and num_b values, the lottery stage line, the winning number and a list of purchase
 * records. The content stays hidden until a successful reply, and the refresh button repeats the
 * same request. The record list is built collapsed and toggled by the open button. The query
 * button opens the loaded lottery URL in a web screen.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.DetailBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

public class ComputationalDetailsFragment extends Fragment implements
		View.OnClickListener {

	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;

	@ViewInject(id = R.id.comput_atv)
	private TextView comput_atv;

	@ViewInject(id = R.id.comput_btv)
	private TextView comput_btv;

	@ViewInject(id = R.id.comput_btv2)
	private TextView comput_btv2;

	// 开奖号码
	@ViewInject(id = R.id.comput_nubmer)
	private TextView comput_nubmer;

	// 总共购买多少次
	@ViewInject(id = R.id.com_total_required)
	private TextView com_total_required;

	// 展开全部
	@ViewInject(id = R.id.comput_open, click = true)
	private TextView comput_open;

	// 列表
	@ViewInject(id = R.id.comput_all)
	private LinearLayout comput_all;

	// 彩票中心
	@ViewInject(id = R.id.comput_query, click = true)
	private View comput_query;

	@ViewInject(id = R.id.comput_ll)
	private View comput_ll;

	private String gid;
	private String qishu;

	/**
	 * gid and qishu are read back under these keys in onActivityCreated.
	 */
	public static Fragment instance(String id, String qishu) {
		Fragment fragment = new ComputationalDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", id);
		bundle.putString("qishu", qishu);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_computationaldetails,
				container, false);
		ViewHelper.inject(this, mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionbar.addLeftImageView(R.drawable.back);
		actionbar.setTitleText(R.string.computational_details);
		actionbar.setLeftViewListener(this);
		actionbar.addRightTextView(R.string.refresh);
		actionbar.setRightTextListener(this);
		gid = getArguments().getString("gid");
		qishu = getArguments().getString("qishu");
		// Content stays hidden until setview makes it visible after a successful load.
		comput_ll.setVisibility(View.GONE);
		// The first request runs 200 ms later, through a Handler bound to the thread running
		// onActivityCreated, which is the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				seturl();
			}
		}, 200);
	}

	/**
	 * Hides the content before every request, so a refresh shows nothing until its reply arrives,
	 * and the content stays hidden if that refresh fails. Each URL key from postDetail gets its
	 * own post.
	 */
	private void seturl() {
		comput_ll.setVisibility(View.GONE);
		Map<String, RequestParams> map = UrlUtils.postDetail(gid, qishu);
		for (String url : map.keySet()) {
			HttpManager.post(map.get(url), url,
					new SimpleRequestCallback<String>(true,
							getActivity()) {

						@Override
						public void onFailure(HttpException e,
								String msg) {
							super.onFailure(e, msg);
							Logout.log("postDetail:" + msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							Logout.log("postDetail:"
									+ responseInfo.result);
							DetailBean detail = JsonUtils.getObject(
									responseInfo.result, DetailBean.class);
							// Nothing is drawn once the screen is closed.
							if (detail != null && detail.isSuccess() && isAdded()) {
								// Kept in a field so the query button can reach the loaded lottery
								// URL.
								info = detail.getItems();
								setview();
							}
						}
					});
		}
	}

	/**
	 * Null until the first successful reply; the query branch of onClick checks for that.
	 */
	private DetailBean.DetailInfo info;

	/**
	 * Fills every label from info and rebuilds the record list. It always resets the list to
	 * hidden with the open label, so a refresh collapses it.
	 */
	private void setview() {
		comput_ll.setVisibility(View.VISIBLE);
		comput_atv.setText(info.getNum_a());
		comput_open.setText(R.string.open);
		// A null or empty stage leaves the stage line blank instead of formatting it into
		// bumber_periods.
		if (info.getCaipiao_stage() == null
				|| "".equals(info.getCaipiao_stage())) {
			comput_btv2.setText("");
		} else {
			comput_btv2.setText(App.getStr(R.string.bumber_periods,
					info.getCaipiao_stage()));
		}
		// Status 2 puts the waiting text in both the num_b label and the winning number; any other
		// status shows the server's values.
		if (info.getStatus() == 2) {
			comput_btv.setText("等待开奖");
			comput_nubmer.setText("等待开奖");
		} else {
			comput_btv.setText(info.getNum_b());
			comput_nubmer.setText(info.getPrize_num());
		}
		com_total_required.setText(info.getRegular_buy_max());
		comput_all.setVisibility(View.GONE);
		comput_all.removeAllViews();
		// Index -1 adds a header row before the records, so n records give n + 1 rows; e.g. 3
		// records produce the header plus rows 0, 1 and 2.
		for (int i = -1; i < info.getRecord().size(); i++) {
			View view = View.inflate(getActivity(),
					R.layout.fragment_computation_item, null);
			TextView comput_itemtv1 = (TextView) view
					.findViewById(R.id.comput_itemtv1);
			TextView comput_itemtv2 = (TextView) view
					.findViewById(R.id.comput_itemtv2);
			if (i == -1) {
				comput_itemtv1.setText("夺宝时间");
				comput_itemtv2.setText("夺宝用户");
			} else {
				DetailBean.DetailInfo.DetailCode r = info.getRecord().get(i);
				// Each time cell shows the full timestamp followed by the same time in the " >
				// HHmmssSSS" pattern, coloured #eb6360 by FontGRBUtils, and Html.fromHtml renders
				// that markup.
				String suffix = FontGRBUtils.setFontColorRED(BtyeUtils.convertToTime(
						r.getAdd_time(), " > HHmmssSSS"), "#eb6360");
				comput_itemtv1.setText(Html.fromHtml(BtyeUtils.convertToTime(
						r.getAdd_time(), "yyyy-MM-dd HH:mm:ss.SSS") + suffix));
				comput_itemtv2.setText(r.getNickname());
			}
			comput_all.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		// Refresh reruns seturl at once, without the initial delay.
		case R.id.actionbar_right_text_click:
			seturl();
			break;
		case R.id.comput_open:
			// Flips the record list between shown and hidden and swaps the button label between
			// open and open2 to match.
			if (comput_all.getVisibility() == View.VISIBLE) {
				comput_all.setVisibility(View.GONE);
				comput_open.setText(R.string.open);
			} else {
				comput_all.setVisibility(View.VISIBLE);
				comput_open.setText(R.string.open2);
			}
			break;
		case R.id.comput_query:
			// Opens FragmentWeb in MoreActivity only when details are loaded and the lottery URL
			// is non-empty. The extras pass the URL, a title, type 1 and exit true.
			if (null != info && null != info.getCaipiao_url()
					&& !"".equals(info.getCaipiao_url())) {
				Bundle extras = new Bundle();
				extras.putString("WebUrl", info.getCaipiao_url());
				extras.putString("title", "彩票中心");
				extras.putInt("type", 1);
				extras.putBoolean("exit", true);
				MoreActivity.toActivity(getActivity(), FragmentWeb.class,
						extras);
			}
			break;
		default:
			break;
		}
	}
}
