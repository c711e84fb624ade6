/*
 * Lets the user pick a purchase count. The message shows zongxu and, in red, the remainder zongxu
 * - goumai. A NumberLayoutView is set up with the smaller of that remainder and the user's
 * draw_num. Confirming with a count above zero dismisses the dialog and passes the count to
 * OnDialogClick; the close button only dismisses. Every dismiss also tries to hide the owner
 * activity's soft keyboard.
 */
package com.quavanor.wz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.NumberLayoutView;

public class IndianaDialog extends BaseDialog {


    public IndianaDialog(Context context, int zongxu, int goumai) {
        super(context);
        this.zongxu = zongxu;
        this.goumai = goumai;
    }

    @ViewInject(click = true, id = R.id.indiana_dialog_x)
    private View indiana_dialog_x;

    @ViewInject(click = true, id = R.id.indiana_dialog_bt)
    private View indiana_dialog_bt;

    @ViewInject(id = R.id.indiana_dialog_tv1)
    private TextView indiana_dialog_tv1;

    @ViewInject(id = R.id.indiana_dialog_nlv)
    private NumberLayoutView indiana_dialog_nlv;

    @ViewInject(id = R.id.indiana_dialog_tv2)
    private TextView indiana_dialog_tv2;


    private int zongxu;

    private int goumai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        // The first format placeholder gets zongxu. The second gets the remainder wrapped by
        // FontGRBUtils in colour markup, which Html.fromHtml then renders in red.
        indiana_dialog_tv1.setText(Html.fromHtml(String.format(App.getAppResource().getString(R.string.indiana_dialog_tv2), zongxu, FontGRBUtils.setFontColorRED((zongxu - goumai) + "", "#eb6360"))));
        // The third argument is min(zongxu - goumai, draw_num). For example, zongxu 100 and goumai
        // 95 with draw_num 10 gives a remainder of 5, so 5 is passed. With goumai 50 the remainder
        // is 50, which is at least 10, so 10 is passed.
        indiana_dialog_nlv.setview(1, 1, zongxu - goumai >= App.getUserInfo().getDraw_num() ? App.getUserInfo().getDraw_num() : zongxu - goumai);
        indiana_dialog_tv2.setText(String.format(App.getAppResource().getString(R.string.indiana_dialog_tv3), App.getUserInfo().getDraw_num()));

    }


    public interface OnDialogClick {
        void setOnqueding(int count);
    }

    private OnDialogClick onDialogClick;


    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }


    /**
     * Handles clicks on the two views marked click = true.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indiana_dialog_x:
                dismiss();
                break;
            case R.id.indiana_dialog_bt:
                // Without a callback, the confirm button does nothing at all, not even dismiss.
                if (onDialogClick != null) {

                    // A count of 0 keeps the dialog open with a toast; otherwise the callback
                    // receives the selected count.
                    if (indiana_dialog_nlv.getNum() > 0) {
                        dismiss();
                        onDialogClick.setOnqueding(indiana_dialog_nlv.getNum());
                    } else {
                        ToastUtils.toastShort("购买数量必须大于0！");
                    }

                }


                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {

        // Failures here, such as no owner activity being set, are caught so that super.dismiss
        // still runs.
        try {
            InputMethodUtils.hideSoftInput(getOwnerActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.dismiss();
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_indiana;
    }


}
