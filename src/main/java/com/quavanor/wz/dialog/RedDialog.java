/*
 * Sends a request from a dialog and then shows its outcome. The first tap on red_dialog_bt2 issues
 * a GET to UrlUtils.getReceive(), parses the reply into bean, and setview switches to a result
 * panel. A later tap, once bean is set, closes the dialog. isRequesting makes both buttons ignore
 * taps while the request is pending.
 */
package com.quavanor.wz.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class RedDialog extends BaseDialog {

    @ViewInject(click = true, id = R.id.red_iv)
    private ImageView red_iv;


    @ViewInject(id = R.id.red_ll1)
    private View red_ll1;


    @ViewInject(id = R.id.red_ll2)
    private View red_ll2;

    @ViewInject(id = R.id.red_iv2)
    private ImageView red_iv2;


    @ViewInject(click = true, id = R.id.red_dialog_bt2)
    private TextView red_dialog_bt2;

    @ViewInject(id = R.id.red_tv4)
    private TextView red_tv4;

    /**
     * Null until a response has been parsed. Whether it is null decides if the button sends the
     * request or just dismisses.
     */
    private UserBean bean;

    private FragmentActivity activity;

    public RedDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
    }


    /**
     * Three outcomes. A successful bean keeps the dialog open and swaps panels. Error code 100008
     * dismisses the dialog, notifies the fragment and shows an exception dialog. Any other
     * failure, or a null bean, dismisses the dialog with a toast.
     */
    private void setview() {
        if (bean != null) {
            if (bean.isSuccess()) {
                App.setsign(bean, false);
                // The callback runs only on success, before the panels change.
                if (onDialogClick != null) {
                    onDialogClick.setOnqueding();
                }

                red_iv2.setImageResource(R.drawable.red_gxhd);
                // INVISIBLE hides the first panel but keeps its space in the layout.
                red_ll1.setVisibility(View.INVISIBLE);
                red_ll2.setVisibility(View.VISIBLE);
                red_tv4.setText(bean.getItems().getGetmoney());
                red_dialog_bt2.setText(R.string.red_tv14);

            } else {
                // Calling equals on the literal keeps a null error code from throwing; a null code
                // falls into the toast branch.
                if ("100008".equals(bean.getError_code())) {
                    dismiss();

                    // Sends action 5 to PlaceholderFragment in this activity. After that, the
                    // exception dialog's button finishes the whole activity, not just this dialog.
                    FragmentUtils.notifyAction(activity, PlaceholderFragment.class, 5, null);
                    DialogHelper.showExceptionDialog(activity, bean.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            activity.finish();
                        }
                    });

                } else {
                    dismiss();
                    ToastUtils.toastShort(bean.getMessage());
                }
            }
        } else {
            // bean is null here when JsonUtils produced no object from the response.
            dismiss();
            ToastUtils.toastShort(R.string.network_failure);
        }

    }


    boolean isRequesting;

    private void setReceive() {
        // Set before the request starts and cleared in both callbacks.
        isRequesting = true;
        String url = UrlUtils.getReceive();

        HttpManager.get(null, url, new SimpleRequestCallback<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);

                // On failure bean stays null, so a tap on the same instance, if shown again, would
                // send the request again.
                isRequesting = false;
                RedDialog.this.dismiss();

            }


            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log(responseInfo.result);
                // bean is assigned before the flag clears, so any tap that gets past the flag
                // already sees the parsed result.
                bean = JsonUtils.getObject(responseInfo.result, UserBean.class);
                isRequesting = false;
                setview();
            }


        });

    }


    public interface OnDialogClick {
        void setOnqueding();


    }

    private OnDialogClick onDialogClick;


    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.red_dialog_bt2:

                // For example, a first tap sends the request, a second tap while it is pending is
                // ignored, and a tap after success dismisses the dialog.
                if (!isRequesting) {
                    if (bean == null) {
                        setReceive();
                    } else {
                        dismiss();
                    }
                }


                break;
            case R.id.red_iv:
                // The close icon is also locked while a request runs, so the callbacks never act
                // on a dialog closed mid-request.
                if (!isRequesting) {
                    dismiss();
                }

                break;
            default:
                break;
        }
    }


    @Override
    public int layoutId() {
        return R.layout.dialog_red;
    }


}
