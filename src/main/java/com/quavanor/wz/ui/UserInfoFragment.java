/*
 * Shows the user page: a header with avatar and nickname sized from the screen width, and a
 * six-item grid that opens settings, feedback, an update check, cache clearing, about and the user
 * agreement. setuserinfo fills the header on creation, when the page becomes visible and on
 * navigation menu 5. Cache clearing shows a loading dialog, runs delete_file on a background task
 * and reports the freed total, which both delete_file overloads add into the shared size field.
 * dismiss closes the dialog when the page hides or is destroyed.
 */
package com.quavanor.wz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.FeedbackActivity;
import com.quavanor.wz.R;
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
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.CircleImageView;
import com.lidroid.xutils.exception.DbException;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * <p>Description: 用户</p>
 */
public class UserInfoFragment extends BaseFragment implements OnNavigationLitener{
	@ViewInject(click = true, id = R.id.user_log_fl)
	private View user_log_fl;
	@ViewInject( id = R.id.user_headimg)
	private CircleImageView user_headimg;
	@ViewInject( id = R.id.user_nickname)
	private TextView user_nickname;
	@ViewInject( id = R.id.user_grid_view)
	private GridView user_grid_view;
	private RequestCallbackDialog loadingDialog;

	public static UserInfoFragment instance(){
		return new UserInfoFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setuserinfo();
		// The header is 4/9 of the screen width and the avatar a fifth, so a 1080px-wide screen
		// gives a 480px header and a 216px square avatar.
		user_log_fl.getLayoutParams().height = (int) (App.widthPixels * 4.0f/9.0f);//布局
		ViewGroup.LayoutParams lp1 =  user_headimg.getLayoutParams();
		lp1.width = (int)(App.widthPixels/5.0f);
		lp1.height =  (int)(App.widthPixels/5.0f);
		user_headimg.setBorderWidth(5);
		user_headimg.setBorderColor(getResources().getColor(R.color.c_f2a431));
		user_grid_view.setAdapter(new UserInfoAdapter(getActivity()));
		user_grid_view.setOnItemClickListener(new CustomOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Feedback requires a signed-in user, and clearing is skipped on a fast repeated
				// tap.
				if(position == 0){
					FragmentUtils.addFragment(getActivity(), SystemFragment.instance(),true);
				}else if(position == 1){
					if(App.isSign(getActivity(),true)){
						Intent intent  = new Intent(getActivity(),FeedbackActivity.class);
						startActivity(intent);
					}
				}else if(position == 2){
					umengUpdate();
				}else if(position == 3){
					if(!ToastUtils.isFastClick()){
						setDeleteFile();
					}
				}else if(position == 4){// 关于
					FragmentUtils.addFragment(getActivity(), AboutFragment.instance(),true);
				}else if(position == 5){//用户协议
					Bundle bundle = new Bundle();
					bundle.putString("WebUrl", NetWorkConfig.ROOT_URL+"/protocol");
					bundle.putString("title", "用户协议");
					bundle.putInt("type", 1);
					FragmentUtils.addFragment(getActivity(), FragmentWeb.instance(),true, bundle);
				}
			}
		}));
	}
	
	private void umengUpdate(){
		UmengUpdateAgent.setUpdateAutoPopup(false);//关闭自动弹窗
		// With the automatic popup off, this listener decides what to show; any status other than
		// 0 to 3 shows nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
				break;
				case 1: // has no update
					ToastUtils.toastShort(R.string.not_update);
				break;
				case 2: // none wifi
					ToastUtils.toastShort(R.string.not_update_wifi);
				break;
				case 3: // time out
					ToastUtils.toastShort(R.string.not_update_out_time);
				break;
				}
			}
		});
		UmengUpdateAgent.update(getActivity());
		
	}
	
	/**
	 * Running byte total for one cache clear, written by both delete_file overloads and reset at
	 * the start of each pass.
	 */
	private long size = 0;
	
	private void setDeleteFile(){
		if(isAdded()){
			if(loadingDialog == null)
				loadingDialog = new RequestCallbackDialog(getActivity(), new Task<String>() {
					@Override
					public void run(String parameter) {
						dismiss();
					}
				});
			loadingDialog.show();
		}
		//异步
		MyAsyncTask.executor(new MyTask.OperateResultListener<Long>() {
			@Override
			public Long operate() {
				return delete_file();
			}
			@Override
			public void result(Long bytes) {
				// The total is reported only if the dialog is still open, so a clear whose dialog
				// was already dismissed finishes silently.
				if(loadingDialog != null && loadingDialog.isShow()){
					ToastUtils.toastShort("共清除"+ BtyeUtils.bytetoKb(bytes) +"缓存");
					dismiss();
				}
			}
		});
	}
	
	/**删除文件*/
	public Long delete_file(){
		// Downloads are stopped and their records removed first; a failure in either step is
		// printed and the clear goes on.
		try {
			//停止下载
			DownloadService.getDownloadManager(getActivity()).stopAllDownload();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			//删除下载
			DownloadService.getDownloadManager(getActivity()).removeDownloadall(false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Without the app folder no file sizes are counted and 0 is reported, though downloads
		// were already handled above.
		if(!PreferenceManager.appFile.exists()){
			return 0L;
		}
		try {
			size = 0L;
			// The cache directory's own length is counted and a delete tried on it; File.delete
			// only removes a directory that is empty.
			File file = this.getActivity().getCacheDir(); 
			if(file.exists()){
				size += file.length(); file.delete();
			}
			File files[] = PreferenceManager.appFile.listFiles();
			delete_file(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	/**删除文件*/
	public void delete_file(File file[]){
		try {
			for(int i=0;i<file.length;i++){
				if(file[i].isDirectory()){
					delete_file(file[i].listFiles());
				}else{
					size += file[i].length();file[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//关闭加载对话框
	public void dismiss(){
		// Does nothing when there is no dialog or it is not showing, so lazyLoad and onDestroy can
		// call it at any time.
		if(loadingDialog != null && loadingDialog.isShow()){
			loadingDialog.dismiss();
		}
	}
	
	private void setuserinfo(){
		// Runs only while attached; the avatar is loaded even when signed out, while the nickname
		// falls back to no_sign.
		if(isAdded()){
			ImageLoaderHelper.get().disPlayCover(user_headimg,	App.getUserInfo().getAvatar());
			if(App.isSign(getActivity(),false)){
				user_nickname.setText(App.getUserInfo().getNickname());
			}else{
				user_nickname.setText(R.string.no_sign);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity()); // 返回
			break;
		case R.id.user_log_fl:
			// Editing the profile needs a signed-in user.
			if(App.isSign(getActivity(),true))
				FragmentUtils.addFragment(getActivity(), ModifyingDataFragment.instance(),true);
				break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		dismiss();
		super.onDestroy();
	}

	@Override
	protected void lazyLoad(boolean visibleToUser) {
		// Showing the page refreshes the header, and hiding it closes any clearing dialog.
		if(visibleToUser){
			setuserinfo();
		}else{
			dismiss();
		}
	}

	@Override
	public void OnNavigation(int menu, Bundle bundle) {
		// Menu 5 is the only navigation event that refreshes the header.
		if(menu == 5 ){
			setuserinfo();
		}
	}

}
