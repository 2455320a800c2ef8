/*
 * 微信 SDK 的替身：这里没有微信，registerApp 只记下并打印 appId，sendReq 不发送（不付款），只打印所给的请求。
 * handleIntent 读 Intent 里的 extras：
 *   "type"（int）  有它即为微信的响应 BaseResp，1 为授权登录 SendAuth.Resp，"code" 为其授权码；
 *   "openid"       响应或请求的 openId；没有 "type" 只有 "openid" 即为微信的请求 BaseReq。
 * 两者都没有时返回 false。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Builds an IWXAPI that never reaches WeChat; the checkSignature flag is ignored, whereas the real
 * SDK uses it to check the WeChat app's signature.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				String info = "openId=" + req.openId;
				if (req instanceof PayReq) {
					PayReq pay = (PayReq) req;
					info += " appId=" + pay.appId + " partnerId=" + pay.partnerId + " prepayId=" + pay.prepayId
							+ " nonceStr=" + pay.nonceStr + " timeStamp=" + pay.timeStamp
							+ " packageValue=" + pay.packageValue + " sign=" + pay.sign;
				}
				Log.i(TAG, "没有微信，未发送(" + registeredAppId + "): " + info);
				// This always fails here; the real SDK passes the request on to WeChat.
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra("type")) {
					int type = intent.getIntExtra("type", 0);
					BaseResp resp = type == SendAuth.Resp.TYPE ? new SendAuth.Resp(intent.getStringExtra("code")) : new BaseResp();
					resp.type = type;
					resp.openId = intent.getStringExtra("openid");
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra("openid")) {
					BaseReq req = new BaseReq();
					req.openId = intent.getStringExtra("openid");
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
