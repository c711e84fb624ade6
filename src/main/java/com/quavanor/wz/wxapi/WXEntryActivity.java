/*
 * Receives WeChat SDK callbacks. On creation it builds an API handle and passes the launching
 * intent to it, which calls back onResp with the result. For share responses it shows a toast
 * matching success, cancellation or failure and then closes itself. On success it also calls
 * ShareUtils.getShare and runs any WXAction registered under the response's transaction.
 */
package com.quavanor.wz.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享回调界面
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        // Passing this activity as the handler makes the SDK dispatch the parsed request or
        // response to onReq or onResp here.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: response to a message sent to WeChat (share)
        if (baseResp.getType() == 2) {
            // Each share outcome ends in finish(), while responses of any other type leave the
            // activity open.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ShareUtils.getShare();
                ToastUtils.toastShort(R.string.fenxiangchenggong);
                // Only a non-empty transaction is looked up, so shares sent without one skip the
                // registry.
                if(!TextUtils.isEmpty(baseResp.transaction)){
                    //执行特定需要
                    WXAction.getInstance().runAction(baseResp.transaction);
                }
                finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.toastShort(R.string.fenxiangquxiao);
                finish();
            } else {
                ToastUtils.toastShort(R.string.fenxiangshibai);
                finish();
            }
        }
    }
}
