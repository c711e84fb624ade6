package com.quavanor.wz.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavanor.wz.R;
import com.quavanor.wz.litener.OnNavigationLitener;

public class FragmentUtils {

	/**
	 * activity添加fragment
	 * @param fa
	 * @param to
	 * @param containerId
	 * @param addToBackStack
	 * @param bundle
	 */
	private static void addFragment(FragmentActivity fa, Fragment to, int containerId, boolean addToBackStack, Bundle bundle, boolean isAnimation) {
		// The call does nothing if either the activity or the fragment is null.
		if(fa != null && to != null){
			// The fragment's tag is its simple class name. hasFragment and notifyAction look
			// fragments up by that same name, so two instances of one class share a tag.
			String tag = to.getClass().getSimpleName();
			FragmentManager fm = fa.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			if(addToBackStack) ft.addToBackStack(tag);
			if(isAnimation){
				// The custom animations are set before add(), which lets them apply to this
				// operation and to popping it off the back stack.
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
			}
			if(bundle != null){
				to.setArguments(bundle);
			}
			// commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may
			// be lost if the activity is restored.
			ft.add(containerId, to, to.getClass().getSimpleName()).commitAllowingStateLoss();
		}
	}
	/**
	 * activity添加fragment
	 * @param fa
	 * @param to
	 * @param addToBackStack
	 */
	public static void addFragment(FragmentActivity fa, Fragment to, boolean addToBackStack) {
		addFragment(fa, to, R.id.container, addToBackStack, null, true);
	}
	/**
	 * This adds the fragment with no back stack entry and no animation.
	 */
	public static void addFragment2(FragmentActivity fa, Fragment to) {
		addFragment(fa, to, R.id.container, false, null, false);
	}
	 
	/**
	 * activity添加fragment
	 * @param fa
	 * @param to
	 * @param addToBackStack
	 * @param bundle
	 */
	public static void addFragment(FragmentActivity fa, Fragment to, boolean addToBackStack, Bundle bundle) {
		addFragment(fa, to, R.id.container, addToBackStack, bundle, true);
	}
	
	
	
	/**
	 * activity替换fragment
	 * @param fa
	 * @param to
	 * @param addToBackStack
	 * @param bundle
	 */
	private static void replaceFragment(FragmentActivity fa, Fragment to, int containerId, boolean addToBackStack, Bundle bundle) {
		if(fa != null && to != null){
			String tag = to.getClass().getSimpleName();
			FragmentManager fm = fa.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			if(addToBackStack) ft.addToBackStack(tag);
			// No transition animation is used for replacements.
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			if(bundle != null){
				to.setArguments(bundle);
			}
			
			ft.replace(containerId, to, to.getClass().getSimpleName()).commitAllowingStateLoss();
		}
	}
	
	/**
	 * activity替换fragment
	 * @param fa
	 * @param to
	 * @param addToBackStack
	 */
	public static void replaceFragment(FragmentActivity fa, Fragment to, boolean addToBackStack) {
		replaceFragment(fa, to, R.id.container, addToBackStack, null);
	}
	
	
	/**
	 * activity替换fragment
	 * @param fa
	 * @param to
	 * @param addToBackStack
	 * @param bundle
	 */
	public static void replaceFragment(FragmentActivity fa, Fragment to, boolean addToBackStack, Bundle bundle) {
		replaceFragment(fa, to, R.id.container, addToBackStack, bundle);
	}
	
	/**
	 * 删除栈顶的fragment
	 * @param fa
	 */
	public static void removeFragment(FragmentActivity fa) {
		if(fa != null){
			FragmentManager fm = fa.getSupportFragmentManager();
			if(fm != null)
				fm.popBackStack();
		}
	}
	
	/**
	 * 删除栈顶的fragment
	 * @param fm
	 */
	public static void removeFragment(FragmentManager fm) {
		if(fm != null)
			fm.popBackStack();
	}
	
    public static void removeFragment(FragmentActivity fa, int id){
        // The id is passed to findFragmentById, and fa is not null-checked.
        FragmentManager fm=fa.getSupportFragmentManager();
        Fragment fg=fm.findFragmentById(id);
        if (fg != null) {
        fm.beginTransaction().remove(fg).commitAllowingStateLoss();
    }
        
    }

	/**
	 * 判读是否有fragment
	 * @param fa
	 * @param tag
	 * @return true 有
	 */
	public static boolean hasFragment(FragmentActivity fa, String tag){
		FragmentManager fm = fa.getSupportFragmentManager();
		return fm.findFragmentByTag(tag) != null;
	}
	
	/**
	 * 通知指定fragment执行操作
	 * @param fa
	 * @param id
	 */
	public static void notifyAction(FragmentActivity fa, final Class<? extends Fragment> clazz, final int id, Bundle b){
		if(fa == null || clazz == null) return;
		FragmentManager fm = fa.getSupportFragmentManager();
		// Only fragments added through these helpers carry the class-name tag. A fragment is
		// notified only if it is attached and implements OnNavigationLitener; otherwise nothing
		// happens.
		Fragment f = fm.findFragmentByTag(clazz.getSimpleName());
		if(f != null && f.isAdded()){
			if(f instanceof OnNavigationLitener){
				OnNavigationLitener litener = (OnNavigationLitener)f;
				litener.OnNavigation(id, b);
			}
		}
	}
}
