/*
 * Renders one prize row that either counts down to the draw or shows the winner. settime binds the
 * data: status 3 shows the winner panel, anything else shows the countdown panel and starts its
 * timer. When the countdown reports back, a throttled request asks the server for the winner. On
 * success it informs the adapter and, if this view still shows the same position, marks the prize
 * as drawn and rebinds it into the winner panel.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Indiana2;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.PrizeListsBean;
import com.quavanor.wz.bean.Prize_userBean;
import com.quavanor.wz.litener.CountDownTimerLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

public class Indiana2_Item extends FrameLayout{

	@ViewInject(id = R.id.list_item_ll1)
	private View list_item_ll1;
	@ViewInject(id = R.id.list_item_ll2)
	private View list_item_ll2;
	@ViewInject(id = R.id.list_item_cv)
	private CountdownView list_item_cv;
	@ViewInject(id = R.id.list_item_winner)
	private TextView list_item_winner;
	@ViewInject(id = R.id.list_item_lucky_number)
	private TextView list_item_lucky_number;
	@ViewInject(id = R.id.list_item_participate_person)
	private TextView list_item_participate_person;
	@ViewInject(id = R.id.list_item_announced_time)
	private TextView list_item_announced_time;
	private PrizeListsBean.PrizeListsInfo info;
	private int position;

	private Adapter_Indiana2 adapter_Indiana2;
	
	
	public Indiana2_Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Indiana2_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Indiana2_Item(Context context) {
		super(context);
		init();

	}
	
	public Indiana2_Item(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.indiana2_item, this);
		// Fills the ViewInject-annotated fields from the inflated layout; it must run before
		// list_item_cv is used below.
		ViewHelper.inject(this);
		list_item_cv.setlitener(new CountDownTimerLitener() {
			
			@Override
			public void onCountDownTimer(int position) {

				// The last request time is kept as the tag of list_item_ll1, so callbacks within
				// 2000 ms of it send nothing: a request at 10000 blocks further ones until after
				// 12000.
				long lastRequestTime=0;
				if(list_item_ll1.getTag()!=null&&!TextUtils.isEmpty(list_item_ll1.getTag().toString())){
					lastRequestTime=Long.parseLong(list_item_ll1.getTag().toString());
				}
				if(lastRequestTime+2000<System.currentTimeMillis()){
					list_item_ll1.setTag(System.currentTimeMillis());
					// Uses the info bound at callback time, so settime must have run before the
					// countdown reports back.
					requestPrizeUser(info.getId(),info.getStage_num(),position);
				}
			
			}
		});
	}

	public void settime(Adapter_Indiana2 adapter,PrizeListsBean.PrizeListsInfo info,boolean istime,int position) {
		this.info=info;
		this.adapter_Indiana2=adapter;
		this.position=position;
		// Status 3 means the winner is known, and info.getUser() is then read without a null
		// check.
		if(info.getStatus()==3){//已经获得中奖信息
			list_item_ll1.setVisibility(View.INVISIBLE);
			list_item_ll2.setVisibility(View.VISIBLE);
			FontGRBUtils.setFontColorRED(list_item_winner, getResources().getString(R.string.winner), info.getUser().getNickname(), "#20a2df");
			FontGRBUtils.setFontColorRED(list_item_lucky_number, getResources().getString(R.string.lucky_number), info.getUser().getPrize_num(), "#da3651");
			list_item_participate_person.setText(String.format(getResources().getString(R.string.participate_person),info.getUser().getDuobao_num()));
			list_item_announced_time.setText(String.format(getResources().getString(R.string.announced_time),BtyeUtils.convertToTime(info.getPrize_time(), "MM-dd HH:mm")));
		}else{
			list_item_ll1.setVisibility(View.VISIBLE);
			list_item_ll2.setVisibility(View.INVISIBLE);
			// The end time given to the countdown is prize_time minus prize_time_surplus, from
			// which setstart subtracts the current time.
			list_item_cv.setstart(info.getPrize_time()-info.getPrize_time_surplus(), position, istime);
		}

	}
	
	private void requestPrizeUser(String id,final String stage_num,final int position) {
		Map<String, RequestParams> map = UrlUtils.postPrize_user(id,stage_num);
		// Each URL in the returned map gets its own post with its paired parameters.
		for(final String url:map.keySet()){
			HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
					Logout.log("postPrize_user:"+msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log("postPrize_user:"+responseInfo.result);
					Prize_userBean bean=JsonUtils.getObject(responseInfo.result, Prize_userBean.class);
					if(bean!=null&&bean.isSuccess()&&adapter_Indiana2!=null){
						adapter_Indiana2.OnIndiana(stage_num, bean);
						// The view may have been rebound to another row while the request was in
						// flight; the adapter is told either way, but only a matching position
						// updates this row.
						if(Indiana2_Item.this.position==position){
							info.setUser(bean.getItems());
							info.setStatus(3);
							// Rebinding with istime false after status becomes 3 takes the winner
							// branch, so no new countdown starts.
							settime(adapter_Indiana2, info, false, position);
						}
					}
				}
			});
		}
	}
}
