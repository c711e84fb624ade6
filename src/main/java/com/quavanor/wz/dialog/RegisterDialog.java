/*
 * A single button opens SignInFragment in MoreActivity for a result with request code 2. The
 * dialog takes over the back key: one press shows a toast, and a second press within two seconds
 * finishes the activity and kills the process. The window is centred and full width less 15dp on
 * each side, with its height wrapping the content.
 */
package com.quavanor.wz.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.ui.user.SignInFragment;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.ToastUtils;

public class RegisterDialog extends BaseDialog {

    @ViewInject(click = true, id = R.id.regiter_dialog_bt)
    private TextView regiter_dialog_bt;
    /**
     * Kept as a FragmentActivity because it is needed both to start MoreActivity for a result and
     * to be finished on exit.
     */
    private FragmentActivity context;


    public RegisterDialog(FragmentActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // With the width set to MATCH_PARENT, this decor padding is what leaves the 15dp side
        // margins.
        window.getDecorView().setPadding(DisplayMetricsUtils.dip2px(15), 0, DisplayMetricsUtils.dip2px(15), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        window.setAttributes(lp);

    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.regiter_dialog_bt:
                // The dialog stays open after the sign-in screen is launched.
                MoreActivity.toActivityforResult(context, SignInFragment.instance(), 2);
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_register;
    }

    private long lastBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled after back() runs; every other key is passed to the
        // default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                handled = false;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    // 两秒内再次按返回键则退出程序
    public void back() {
        // lastBackTime starts at 0, so the first press always falls outside the window. Presses at t and
        // t+1500 ms exit; a press at t+2500 ms only restarts the window.
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            if (context != null) {
                context.finish();
            }
            // Ends the whole app process, not just the activity, right after finish is requested.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // This press starts a new two-second window.
            lastBackTime = System.currentTimeMillis();
            ToastUtils.toastShort("再按一次退出程序！");
        }
    }
}
