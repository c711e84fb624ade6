/*
 * Main screen with a four-page ViewPager and a side drawer that slides out over it. Tab clicks set
 * the pager's page, and every page change calls initTabSpec, which syncs tab selection, action bar
 * items, the message count and whether the drawer may be dragged. The drawer shows the user's
 * avatar, nickname and grade, refreshed when it opens, plus a settings list. One list item clears
 * caches in a background task that adds deleted file sizes into the shared size field behind a
 * loading dialog. OnNavigation forwards events to the child pages, which must implement
 * OnNavigationLitener.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.adapter.MyPagerAdapter;
import com.quavanor.wz.adapter.UserInfoAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.dialog.RequestCallbackDialog;
import com.quavanor.wz.download.DownloadService;
import com.quavanor.wz.litener.CustomOnItemClickListener;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.litener.Task;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.task.MyAsyncTask;
import com.quavanor.wz.task.MyTask;
import com.quavanor.wz.ui.duobao.GreenHandFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UmengUpdateUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.CircleImageView;
import com.quavanor.wz.widget.DragLayout;
import com.quavanor.wz.widget.MainContentLayout;
import com.quavanor.wz.widget.TabSpec;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;

public class PlaceholderFragment extends MyBaseFragment implements OnNavigationLitener{

	/**
	 * Injected in onCreateView; fields marked click = true are among the ids handled in onClick.
	 */
	@ViewInject(id = R.id.mainContent) private MainContentLayout mMainContent;
	@ViewInject(id = R.id.dl) public DragLayout mDragLayout;
	@ViewInject(id = R.id.action_bar) private ActionBar actionBar;
	@ViewInject(id = R.id.view_pager) private ViewPager viewPager;
	@ViewInject(id = R.id.user_nickname) private TextView user_nickname;
	@ViewInject(id = R.id.user_grade) private TextView user_grade;
	@ViewInject(id = R.id.user_headimg) private CircleImageView user_headimg;
	@ViewInject(id = R.id.user_list_view) private ListView user_list_view;
	@ViewInject(id = R.id.main_view_bg) private View main_view_bg;
	@ViewInject(id = R.id.user_advanced_rules, click = true) private View user_advanced_rules;
	@ViewInject(id = R.id.user_log_ll, click = true) private View user_log_ll;
	@ViewInject(id = R.id.ts_01, click = true) private TabSpec ts_01;
	@ViewInject(id = R.id.ts_02, click = true) private TabSpec ts_02;
	@ViewInject(id = R.id.ts_03, click = true) private TabSpec ts_03;
	@ViewInject(id = R.id.ts_04, click = true) private TabSpec ts_04;
	
	/**
	 * Index order here is the tab order 0 to 3 used by initTabSpec, onClick and OnNavigation's
	 * pages.get calls.
	 */
	private ArrayList<Fragment> pages;
	/**
	 * Created on the first cache clear and reused afterwards.
	 */
	private RequestCallbackDialog loadingDialog;
	/**
	 * Running total of deleted bytes, shared by both delete_file overloads and reset at the start
	 * of each pass.
	 */
	private long size=0;
	
	public static PlaceholderFragment instance() {
		return new PlaceholderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Needed because ViewPager does not call onPageSelected for the page it starts on.
		initTabSpec(0);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}
	
	private void initView(){
		// The dim layer starts fully transparent; onDraging later sets its alpha to the drag
		// fraction p.
		com.nineoldandroids.view.ViewHelper.setAlpha(main_view_bg, 0);
		
		mMainContent.setDragLayout(mDragLayout);
		pages = new ArrayList<Fragment>();
		pages.add(FragmentHomeNew.instance());
		pages.add(GreenHandFragment.instance());
		// 学员心得 
		pages.add(ApprenticeFragment.instance());
		pages.add(MillionFragment.instance());
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(),pages);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initTabSpec(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// A limit of 4 with four pages keeps every page alive while switching tabs.
		viewPager.setOffscreenPageLimit(4);
	    // 添加标题栏右边视图
		actionBar.addRightImageView(R.drawable.title_xf);
		actionBar.setRightViewListener(this);
		
  		actionBar.addLeftImageView(R.drawable.title_dd);
		actionBar.setLeftViewListener(this);
		// 添加右上角消息数
		actionBar.addRightCountView(2);
		
		actionBar.addRightTextView(R.string.title_right);
		actionBar.setRightTextListener(this);
		
		mDragLayout.setOnLayoutDragingListener(new DragLayout.OnLayoutDragingListener() {
			@Override
			public void onOpen() {
				setuserinfo();
			}
			
			@Override
			public void onDraging(float p) {
				 com.nineoldandroids.view.ViewHelper.setAlpha(main_view_bg, p);
			}
			
			@Override
			public void onClose() {
				
			}
		});
		
		setuserinfo();
		// Header height is one third of the screen width plus the action bar height, e.g. 1080 px
		// wide gives 360 px plus the bar.
		user_log_ll.getLayoutParams().height =(int) ((App.widthPixels/3f)+App.getAppResource().getDimension(R.dimen.actionbar_height));
		ViewGroup.LayoutParams params = user_headimg.getLayoutParams();
		// The avatar is a square one fifth of the screen width, e.g. 216 px on a 1080 px screen.
		params.width =(int) (App.widthPixels/5f);
		params.height =(int) (App.widthPixels/5f);
		
		UserInfoAdapter userInfoAdapter = new UserInfoAdapter(getActivity());
		user_list_view.setAdapter(userInfoAdapter);
		user_list_view.setOnItemClickListener(new CustomOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 1 to 6 act; any other position does nothing.
				switch (position) {
					case 1 ://系统消息
						if(App.isSign(getActivity(), true)){
							FragmentUtils.addFragment(getActivity(), SystemFragment.instance(), true);
						}
						break;
					case 2://反馈
						if(App.isSign(getActivity(), true)){
							MoreActivity.toActivity(getActivity(), FeedbackFragmentNew.instance());
						}
						break;
					case 3://关于
						MoreActivity.toActivity(getActivity(), AboutFragment.instance());
						break;
					case 4 ://版本更新
						UmengUpdateUtils.isUmengUpdate(getActivity(), true);
						break;
					case 5 ://清除缓存
						// isFastClick filters repeated taps so a second clearing pass does not
						// start over the first.
						if (!ToastUtils.isFastClick()) {
							setDeleteFile();
						}
						break;
					case 6://服务条款
						Bundle args = new Bundle();
						args.putString("WebUrl", NetWorkConfig.ROOT_URL + "/protocol");
						args.putString("title", "用户协议");
						args.putInt("type", 1);
						args.putBoolean("exit", true);
						MoreActivity.toActivity(getActivity(), FragmentWeb.class, args);	
						break;
				}
			}
		}));
	}
	
	/**
	 * 初始化TabSpec
	 * @param postion
	 */
	private void initTabSpec(final int postion){
		// Only the home page (0) lets the side drawer be dragged open.
		switch (postion) {
		    case 0:
		    	mDragLayout.setDrag(true);
		    	break;
		    default:
		    	mDragLayout.setDrag(false);
		    	break;
		}
		// 设置右边消息数
		actionBar.setRightCountView(viewPager.getCurrentItem() == 0 ? App.getUserInfo().getMsg_num() : 0);
		
		InputMethodUtils.hideSoftInput(getActivity());
		ts_01.setSelected( postion == 0 );
		ts_02.setSelected( postion == 1 );
		ts_03.setSelected( postion == 2 );
		ts_04.setSelected( postion == 3 );
		
		actionBar.setLeftImageVisibility(postion == 0);
		actionBar.setRightImageVisibility(postion == 0);
		actionBar.setTitleViewVisibility(postion == 0);
		actionBar.setRightTextVisibility(postion == 1 || postion == 2);
		// Position 1 gives title_02, 2 gives title_03, and any other position, including 0 where
		// the title view is hidden, gives title_04.
		actionBar.setTitleText(
				postion == 1 
				? R.string.title_02
				: postion == 2 
				? R.string.title_03 
				: R.string.title_04 );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				mDragLayout.open();
				break;
			case R.id.actionbar_right_view_click:
				// 系统消息
				App.getUserInfo().setMsg_num(0);
				actionBar.setRightCountView(viewPager.getCurrentItem() == 0? App.getUserInfo().getMsg_num():0);
				FragmentUtils.addFragment(getActivity(), SystemFragment.instance(), true);
				break;
			case R.id.actionbar_right_text_click:
				// 玩法介绍
				FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
				break;
			case R.id.ts_01:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ts_02:
				viewPager.setCurrentItem(1);
				break;
			case R.id.ts_03:
				// 学员心得
				viewPager.setCurrentItem(2);
				break;
			case R.id.ts_04:
				viewPager.setCurrentItem(3);
				break;
			case R.id.user_log_ll:
				//修改用户信息
				if(App.isSign(getActivity(), true)){
					FragmentUtils.addFragment(getActivity(), ModifyingDataFragment.instance(),true);
				}
				break;
			case R.id.user_advanced_rules:
				// 进阶规则
				ToastUtils.toastShort("进阶规则");
				break;
		}
	}
	@Override
	public void onDestroy() {
		// Closes any open loading dialog before the fragment goes away.
		dismiss();
		super.onDestroy();
	}
	
	private void setDeleteFile(){
		// The dialog is shown only while the fragment is attached, but the clearing task is
		// started either way.
		if (isAdded()) {
			if (loadingDialog == null) {
				loadingDialog = new RequestCallbackDialog(getActivity(), new Task<String>() {
					@Override
					public void run(String t) {
						dismiss();
					}
				});
			}
			loadingDialog.show();
		}
		MyAsyncTask.executor(new MyTask.OperateResultListener<Long>() {
			@Override
			public Long operate() {
				return delete_file();
			}

			@Override
			public void result(Long t) {
				// The toast appears only if the dialog is still showing, so a pass the user
				// already dismissed finishes without one.
				if (loadingDialog != null && loadingDialog.isShow()) {
					ToastUtils.toastShort("共清除"+ BtyeUtils.bytetoKb(t) + "缓存");
					dismiss();
				}
			}
		});
	}
	public Long delete_file(){
		try {
			// Downloads are stopped and their records removed before files are deleted; each
			// step's exception is only printed.
			DownloadService.getDownloadManager(getActivity()).stopAllDownload();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			DownloadService.getDownloadManager(getActivity()).removeDownloadall(false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// When the app directory is missing, nothing is deleted, not even the cache directory, and
		// 0 is returned.
		if (!PreferenceManager.appFile.exists()) {
			return 0l;
		}
		try {
			size = 0l;
			File f = getActivity().getCacheDir();
			if (f.exists()) {
				// A null listFiles result throws inside the array overload and is caught there.
				delete_file(f.listFiles());
			}
			File[] files = PreferenceManager.appFile.listFiles();
			delete_file(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * Walks the tree depth-first, deleting only files; directories themselves stay in place.
	 */
	public void delete_file(File[] files){
		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					delete_file(files[i].listFiles());
				} else {
					// 计算大小
					size = size + files[i].length();
					files[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void dismiss() {
		// The guard lets this run when no dialog was created or it is already closed.
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.dismiss();
		}
	}
	
	private void setuserinfo(){
		// Guarded because the drawer callback and OnNavigation can call it when the fragment is
		// not attached.
		if (isAdded()) {
			// 设置右边消息数
			actionBar.setRightCountView(viewPager.getCurrentItem() == 0 ? App.getUserInfo().getMsg_num() : 0);
			// 用户头像
			ImageLoaderHelper.get().disPlayCover(user_headimg, App.getUserInfo().getAvatar());
			if(App.isSign(getActivity(), false)){
				user_nickname.setText(App.getUserInfo().getNickname());
				user_grade.setText(App.getUserInfo().getUser_grade());
			}else{
				user_nickname.setText(R.string.no_sign);
				user_grade.setText("");
			}
		}
	}

	@Override
	public void OnNavigation(int type, Bundle args) {
		// Case 5 refreshes the drawer and forwards to all four pages. Case 8 closes the drawer and
		// switches to page 2. Case 9 goes only to page 1. Case 6 and other values do nothing.
		switch (type) {
			case 5:// 个人信息
				setuserinfo();
				((OnNavigationLitener)pages.get(0)).OnNavigation(type, args);
				((OnNavigationLitener)pages.get(1)).OnNavigation(type, args);
				((OnNavigationLitener)pages.get(2)).OnNavigation(type, args);
				((OnNavigationLitener)pages.get(3)).OnNavigation(type, args);
				break;
			case 6:
				break;
			case 8:// 发表心得
				mDragLayout.close();
				// Called directly because setCurrentItem fires onPageSelected only when the page
				// actually changes.
				initTabSpec(2);
				viewPager.setCurrentItem(2);
				break;
			case 9:// 修改用户信息
				((OnNavigationLitener)pages.get(1)).OnNavigation(type, args);
				break;
		}
	}
}
