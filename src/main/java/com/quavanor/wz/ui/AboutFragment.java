/*
 * Shows an about screen: a back button, three text fields and six thumbnails, all filled from an
 * AboutBean fetched over HTTP. Tapping a thumbnail opens a full-height popup gallery of that
 * thumbnail's group of three, turned to the tapped image. The popup reference is shared by
 * showpopup and dismiss. Every click and onDestroy closes any popup still showing.
 */
package com.quavanor.wz.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.AboutBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.AdsShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 关于我们
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;

	// 导游
	@ViewInject(id = R.id.about_daoyou)
	private TextView about_daoyou;
	@ViewInject(id = R.id.about_qq)
	private TextView about_qq;
	@ViewInject(id = R.id.about_http)
	private TextView about_http;
	@ViewInject(id = R.id.about_iv1, click = true)
	private ImageView about_iv1;
	@ViewInject(id = R.id.about_iv2, click = true)
	private ImageView about_iv2;
	@ViewInject(id = R.id.about_iv3, click = true)
	private ImageView about_iv3;
	@ViewInject(id = R.id.about_iv4, click = true)
	private ImageView about_iv4;
	@ViewInject(id = R.id.about_iv5, click = true)
	private ImageView about_iv5;
	@ViewInject(id = R.id.about_iv6, click = true)
	private ImageView about_iv6;

	// 总数据
	private AboutBean bean;
	// 展示大图
	private PopupWindow popupWindow;

	/**
	 * Takes no arguments, so the fragment needs no setup before it is attached.
	 */
	public static Fragment instance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		// The @ViewInject fields are used in onActivityCreated, so they have to be bound here
		// against the inflated view.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置标题
		action_bar.setTitleText(R.string.about);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);

		// 宽是高的3:2
		int w = (int) ((App.widthPixels - DisplayMetricsUtils.dip2px(88.0F)) / 3.0F);
		// One params object is shared by all six thumbnails, so they always get the same size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w * 2 / 3);
		about_iv1.setLayoutParams(params);
		about_iv2.setLayoutParams(params);
		about_iv3.setLayoutParams(params);
		about_iv4.setLayoutParams(params);
		about_iv5.setLayoutParams(params);
		about_iv6.setLayoutParams(params);

		// The request is sent only after the thumbnails are sized, so images load into their final
		// bounds.
		url();
	}

	/** 请求关于我们 */
	private void url() {
		String aboutUrl = UrlUtils.getAbout();
		HttpManager.get(null, aboutUrl, new SimpleRequestCallback<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Logout.log("getAbout:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("getAbout:" + responseInfo.result);
				// The bean is kept in a field because showpopup reads it later. Taps made before a
				// successful response do nothing.
				bean = JsonUtils.getObject(responseInfo.result, AboutBean.class);
				// If the JSON does not parse or isSuccess() is false, the views keep their layout
				// defaults and nothing else is retried.
				if (bean != null && bean.isSuccess()) {
					setview();
				}
			}

		});
	}

	/**
	 * Expects getImg1() and getImg2() to hold at least three URLs each, because indexes 0 to 2 are
	 * read from both.
	 */
	private void setview() {
		about_http.setText(bean.getItems().getWebsite());
		about_daoyou.setText(bean.getItems().getBusiness());
		about_qq.setText(bean.getItems().getQq());
		
		// Thumbnails 1 to 3 come from img1 and thumbnails 4 to 6 from img2, in list order.
		// showpopup relies on this same mapping.
		ImageLoaderHelper.get().disPlayImage(about_iv1, bean.getItems().getImg1().get(0));
		ImageLoaderHelper.get().disPlayImage(about_iv2, bean.getItems().getImg1().get(1));
		ImageLoaderHelper.get().disPlayImage(about_iv3, bean.getItems().getImg1().get(2));

		ImageLoaderHelper.get().disPlayImage(about_iv4, bean.getItems().getImg2().get(0));
		ImageLoaderHelper.get().disPlayImage(about_iv5, bean.getItems().getImg2().get(1));
		ImageLoaderHelper.get().disPlayImage(about_iv6, bean.getItems().getImg2().get(2));
	}

	/**
	 * Can be called whether or not a popup was ever created.
	 */
	private void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first closes an open popup, so a new popup never stacks on an old one.
		dismiss();
		switch (v.getId()) {
		// The action bar's left view was given this fragment as its listener, so the back arrow
		// finishes the host activity.
		case R.id.actionbar_left_view_click:
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;

		case R.id.about_iv1:
			showpopup(v, 1);
			break;
		case R.id.about_iv2:
			showpopup(v, 2);
			break;
		case R.id.about_iv3:
			showpopup(v, 3);
			break;
		case R.id.about_iv4:
			showpopup(v, 4);
			break;
		case R.id.about_iv5:
			showpopup(v, 5);
			break;
		case R.id.about_iv6:
			showpopup(v, 6);
			break;
		}
	}

	/**
	 * imageNumber runs from 1 to 6. Numbers 1 to 3 use img1 and numbers 4 to 6 use img2. For
	 * example, 5 opens img2 at page 5 - 4 = 1. The method returns at once until a successful bean
	 * has arrived.
	 */
	private void showpopup(View v, int imageNumber) {
		if(bean == null || !bean.isSuccess()){return;}
		AdsShowView showView = new AdsShowView(getActivity());
		// A click inside the gallery closes the popup.
		showView.setData(imageNumber > 3 ? bean.getItems().getImg2():bean.getItems().getImg1(), true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showView.stop();
		showView.setBackgroundColor(App.getResourcesColor(R.color.c_666666));

		// Each call makes a new PopupWindow, the full width and App.heightPixels tall, and
		// replaces the field. The previous popup was already closed by onClick.
		popupWindow = new PopupWindow(showView, LinearLayout.LayoutParams.MATCH_PARENT, (int) App.heightPixels);
		popupWindow.setFocusable(true);
		// On older platform versions a PopupWindow needs a background drawable before back presses
		// and outside touches can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.animation_assist);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The page is chosen after the popup is shown, using the index within the group of three.
		showView.getViewPager().setCurrentItem(imageNumber > 3 ? imageNumber-4:imageNumber-1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any popup still showing, so it does not outlive the fragment.
		dismiss();
	}

}
