/*
 * 微信 SDK（com.tencent.mm.sdk）的替身：微信是登录与支付服务，没有可用的发布包，此处只保留本应用调用的成员。
 * 实现见 WXAPIFactory。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
