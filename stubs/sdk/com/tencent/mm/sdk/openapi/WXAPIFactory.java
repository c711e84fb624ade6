// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): WXAPIFactory. No WeChat app here; a share is answered as WeChat would, through the app's WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/** 微信是否已安装 (测试可设为 false) */
	private static boolean sInstalled = true;
	/** 分享得到的回应码 (测试可设为 ERR_USER_CANCEL 等) */
	private static int sShareErrCode = BaseResp.ErrCode.ERR_OK;
	/** 最近交给微信的请求 (即微信收到的分享内容) */
	private static BaseReq sLastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	public static void setInstalled(boolean installed) {
		sInstalled = installed;
	}

	public static void setShareErrCode(int errCode) {
		sShareErrCode = errCode;
	}

	public static BaseReq getLastReq() {
		return sLastReq;
	}

	private static class WXApi implements IWXAPI {

		private final Context mContext;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always answers true without registering anything, unlike the WeChat SDK, which
			// registers the app id with the WeChat app.
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return sInstalled;
		}

		/** 像微信一样, 把结果交给本应用的 .wxapi.WXEntryActivity */
		@Override
		public boolean sendReq(BaseReq req) {
			sLastReq = req;
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, sShareErrCode);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			// Only SendMessageToWX answers are recognised; any other type gives false. The WeChat
			// SDK also parses other response types.
			if (intent.getIntExtra(EXTRA_TYPE, 0) != resp.getType()) {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
