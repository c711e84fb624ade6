/*
 * Builds a screen where the user writes a short text and attaches photos, then posts both with the
 * gid and qishu it was created with. Photos come back from a picker through onActivityResult and
 * are compressed through MyAsyncTask while a loading dialog shows. Their file paths collect in
 * imgs, and setimg rebuilds the thumbnail row from imgs after every add or delete. The action
 * bar's submit button checks the text and photos before seturl posts them. A successful post
 * notifies IndianaViewPagerFragment and closes the screen.
 */
package com.quavanor.wz.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.BaseBean2;
import com.quavanor.wz.dialog.RequestCallbackDialog;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.task.MyAsyncTask;
import com.quavanor.wz.task.MyTask;
import com.quavanor.wz.ui.duobao.IndianaViewPagerFragment;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 晒单
public class ThesunFragment extends MyBaseFragment {
	@ViewInject(id = R.id.actionbar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.thesun_et)
	private EditText thesun_et;
	// 图片
	@ViewInject(id = R.id.thesun_img_ll)
	private LinearLayout thesun_img_ll;
	private String gid;// 商品ID
	private String qishu;// 期数
	/**
	 * Local file paths of compressed photos, in the order they were added. A path's index here is
	 * the tag on its thumbnail, and seturl sends the whole list.
	 */
	private List<String> imgs;
	/**
	 * True from the start of a compression until its result is handled; result only appends a path
	 * while this is still true and the fragment is attached.
	 */
	private boolean compressing;

	/**
	 * Stores gid and qishu as fragment arguments; onActivityCreated reads them back under the same
	 * keys.
	 */
	public static Fragment instance(String gid, String qishu) {
		Fragment fragment = new ThesunFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putString("qishu", qishu);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_thesun, container,
				false);
		// Fills the @ViewInject fields from this view; onActivityCreated and init rely on them
		// being set.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gid = getArguments().getString("gid");
		qishu = getArguments().getString("qishu");
		action_bar.setTitleText(R.string.thesun_title);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.addRightTextView(R.string.submit);
		// Both action bar listeners are this fragment, so onClick tells the back arrow and submit
		// apart by view id.
		action_bar.setLeftViewListener(this);
		action_bar.setRightTextListener(this);
		// init runs after injection and creates imgs, which setimg and the click handlers read.
		init();
	}

	@Override
	protected void isInitialize(boolean isVisibleToUser) {

	}

	private void init() {
		imgs = new ArrayList<String>();
		thesun_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only shows a toast and removes no text. start + count is the end of the inserted
				// span, so typing one character at index 139 gives 140 and triggers it.
				if (start + count >= 140) {
					ToastUtils.toastShort("最多输入140个字！");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// getLineCount counts wrapped lines as well as line breaks; past 10 lines one
				// character is removed and the text is set again.
				if (thesun_et.getLineCount() > 10) {
					String str = s.toString();
					int selectionStart = thesun_et.getSelectionStart();
					int selectionEnd = thesun_et.getSelectionEnd();
					// With a collapsed caret strictly inside the text (1 <= caret < length), the
					// character before the caret is dropped; e.g. "ab\ncd" with the caret at 3
					// becomes "abcd". A caret at 0, a caret at the end, or a selection drops the
					// last character instead.
					if (selectionStart == selectionEnd && selectionStart < str.length() && selectionStart>= 1) {
						str = str.substring(0, selectionStart - 1) + str.substring(selectionStart);
					} else {
						str = str.substring(0, s.length() - 1);
					}
					thesun_et.setText(str);
					// setText resets the caret, so it is moved to the end of the shortened text.
					thesun_et.setSelection(thesun_et.getText().length());
					ToastUtils.toastShort("最多输入10行！");
				}
			}
		});
		setimg();
		// The bottom padding is the same value setimg uses for a thumbnail cell's width.
		thesun_et.setPadding(
				DisplayMetricsUtils.dip2px(10),
				DisplayMetricsUtils.dip2px(10),
				DisplayMetricsUtils.dip2px(10),
				(int) ((App.widthPixels - DisplayMetricsUtils.dip2px(10)) / 4f));
	}

	/**
	 * Rebuilds the thumbnail row from scratch. Each path in imgs gets a tile tagged with its index
	 * and showing its delete mark. An add tile tagged -1 is appended only while fewer than three
	 * photos exist. With no photos, only the add tile shows.
	 */
	private void setimg() {
		thesun_img_ll.removeAllViews();
		// Each cell is a quarter of (screen width minus 10dp) wide and 10dp shorter than that.
		// With widthPixels 1080 and dip2px(10) returning 30, the width is (int)(1050 / 4f) = 262
		// and the height is 262 - 30 = 232.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ((App.widthPixels - DisplayMetricsUtils
				.dip2px(10)) / 4f), (int) ((App.widthPixels - DisplayMetricsUtils
				.dip2px(10)) / 4f)
				- DisplayMetricsUtils.dip2px(10));
		if (imgs.size() > 0) {
			for (int i = 0; i < imgs.size(); i++) {
				View view = View.inflate(getActivity(),
						R.layout.thesun_item, null);
				ImageView feed_img = (ImageView) view
						.findViewById(R.id.feed_img);
				View feed_imgd = view.findViewById(R.id.feed_imgd);
				feed_img.setImageURI(Uri.parse("file://" + imgs.get(i)));
				feed_imgd.setVisibility(View.VISIBLE);
				view.setTag(i);
				view.setOnClickListener(new OnClick());
				thesun_img_ll.addView(view, lp);
			}
			if (imgs.size() < 3) {
				View view = View.inflate(getActivity(),
						R.layout.thesun_item, null);
				ImageView feed_img = (ImageView) view
						.findViewById(R.id.feed_img);
				View feed_imgd = view.findViewById(R.id.feed_imgd);
				feed_img.setImageResource(R.drawable.add_img);
				feed_imgd.setVisibility(View.GONE);
				view.setTag(-1);
				view.setOnClickListener(new OnClick());
				thesun_img_ll.addView(view, lp);
			}
		} else {
			View view = View.inflate(getActivity(), R.layout.thesun_item,
					null);
			ImageView feed_img = (ImageView) view.findViewById(R.id.feed_img);
			View feed_imgd = view.findViewById(R.id.feed_imgd);
			feed_img.setImageResource(R.drawable.add_img);
			feed_imgd.setVisibility(View.GONE);
			view.setTag(-1);
			view.setOnClickListener(new OnClick());
			thesun_img_ll.addView(view, lp);
		}
	}

	/**
	 * Shared by every tile; the tag set in setimg picks the action. Tag -1 opens the picker with
	 * request code 2, which onActivityResult matches. Any other tag is an index into imgs: that
	 * file is deleted, its entry removed, and the row rebuilt.
	 */
	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			if (-1 == position) {
				ImageUtils.openPhoto(ThesunFragment.this, 2);
			} else {
				PreferenceManager.deletefile(imgs.get(position));
				// position is an int primitive, so remove(int) removes by index, not by value.
				imgs.remove(position);
				setimg();
			}
		}
	}

	/**
	 * Hides the keyboard first for both buttons. Submit checks, in order, that the text is
	 * non-empty, at least 5 characters long, and has at least one photo; only then does seturl
	 * post.
	 */
	@Override
	public void onClick(View v) {
		InputMethodUtils.hideSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.actionbar_right_text_click:
			if (TextUtils.isEmpty(thesun_et.getText())) {
				ToastUtils.toastShort("写点啥呗~！");
			} else if (thesun_et.getText().length() < 5) {
				ToastUtils.toastShort("文字必须大于5个~！");
			} else if (imgs.size() <= 0) {
				ToastUtils.toastShort("至少上传一张图片~！");
			} else {
				seturl();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * postPrize_show returns URL-to-params pairs, and each key gets its own post. On a successful
	 * reply, IndianaViewPagerFragment receives action code 10 with the same gid and qishu, and
	 * this screen is removed. Otherwise the server's message or the network-failure string is
	 * toasted.
	 */
	private void seturl() {
		Map<String, RequestParams> map = UrlUtils.postPrize_show(gid, qishu,
				thesun_et.getText().toString(), imgs);
		for (String url : map.keySet()) {
			HttpManager.post(map.get(url), url,
					new SimpleRequestCallback<String>(true,
							getActivity()) {
						@Override
						public void onFailure(HttpException e,
								String msg) {
							super.onFailure(e, msg);
							Logout.log("postPrize_show:" + msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							Logout.log("postPrize_show:"
									+ responseInfo.result);
							BaseBean2 bean = JsonUtils.getObject(
									responseInfo.result,
									BaseBean2.class);
							if (bean != null) {
								if (bean.isSuccess()) {
									Bundle b = new Bundle();
									b.putString("gid", gid);
									b.putString("qishu",
											qishu);
									FragmentUtils
											.notifyAction(
													ThesunFragment.this.getActivity(),
													IndianaViewPagerFragment.class,
													10, b);
									FragmentUtils
											.removeFragment(ThesunFragment.this.getActivity());
									ToastUtils.toastShort("晒单成功~！");
								} else {
									ToastUtils.toastShort(bean.getMessage());
								}
							} else {
								ToastUtils.toastShort(R.string.network_failure);
							}
						}
					});
		}
	}

	/**
	 * Only an OK result with request code 2 is handled. A missing Intent or Uri shows a toast and
	 * adds nothing; otherwise the Uri is resolved to a file path and compressed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (null != data && null != data.getData()) {
					compressImage(ImageUtils.getUriPath(getActivity(),data.getData()));
				} else {
					ToastUtils.toastShort("图片不可用~！");
				}
				break;
			}
		}
	}
	/**
	 * Sets compressing and, when attached, shows the loading dialog, creating it once and reusing
	 * it afterwards. operate asks ImageUtils for a compressed copy named "thesun" plus the current
	 * milliseconds, and result receives the returned path.
	 */
	private void compressImage(final String imagePath) {
		compressing = true;
		if (isAdded()) {
			if (null == loadingDialog) {
				loadingDialog = new RequestCallbackDialog(getActivity(), null);
			}
			loadingDialog.show();
		}
		MyAsyncTask
				.executor(new MyTask.OperateResultListener<String>() {
					@Override
					public String operate() {
						return ImageUtils
								.compressImage(
										imagePath,
										"thesun" + System.currentTimeMillis());
					}

					@Override
					public void result(String result) {
						Logout.log("result");
						// An empty path, or a file that is not on disk, counts as failure: the
						// flag is cleared and the dialog closed without touching imgs.
						if (TextUtils.isEmpty(result)
								|| !new File(result).exists()) {
							ToastUtils.toastShort("图片不存在~！");
							compressing = false;
							dismiss();
						} else {
							// A closed screen gets no new image row.
							if (compressing && isAdded()) {
								Logout.log(result);
								imgs.add(result);
								dismiss();
								setimg();
								compressing = false;
							}
						}
					}
				});
	}
	/**
	 * Closes the loading dialog only if it exists and is showing, so calling it before any
	 * compression does nothing.
	 */
	public void dismiss() {
        if(loadingDialog != null && loadingDialog.isShow()){
        	loadingDialog.dismiss();
        }
    }
	/**
	 * Null until the first compression that runs while attached; reused after that.
	 */
	private RequestCallbackDialog loadingDialog;
}
