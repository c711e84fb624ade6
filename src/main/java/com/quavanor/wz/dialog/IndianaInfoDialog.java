/*
 * Shows the given strings in a list through Adapter_IndianaInfoDialog, which also receives max.
 * The single button closes the dialog.
 */
package com.quavanor.wz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_IndianaInfoDialog;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;

import java.util.List;

public class IndianaInfoDialog extends BaseDialog {


    @ViewInject(id = R.id.dialog_indiana_infolist)
    private ListView dialog_indiana_infolist;


    @ViewInject(click = true, id = R.id.dialog_indiana_bt)
    private TextView dialog_indiana_bt;

    private List<String> list;

    private String max;


    /**
     * Both values are only stored here; the adapter is built from them when onCreate runs.
     */
    public IndianaInfoDialog(Context context, List<String> list, String max) {
        super(context);
        this.list = list;
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        initView();
    }

    private void initView() {

        // A new adapter is created on each onCreate, using the dialog's own context.
        dialog_indiana_infolist.setAdapter(new Adapter_IndianaInfoDialog(getContext(), list, max));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_indiana_bt:


                // Any exception from dismiss is printed rather than thrown, so this click can
                // never crash the caller.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }


    @Override
    public int layoutId() {
        return R.layout.dialog_indianainfo;
    }


}
