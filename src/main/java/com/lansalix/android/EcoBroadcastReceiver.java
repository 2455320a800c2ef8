/*
 * Turns a payment-result broadcast into page navigation. When the action matches and the
 * "upPay.Rsp" extra holds JSON, it takes the order id and points the held WebView at the pay
 * result page for that order. The WebView and activity are supplied by the constructor, so the
 * receiver must be registered by whoever owns that WebView.
 */
package com.lansalix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.lansalix.android.configs.Urls;
import com.lansalix.android.utils.MakeUrl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class EcoBroadcastReceiver extends BroadcastReceiver {
	private BaseActivity baseActivity;
	private WebView webView;

	EcoBroadcastReceiver(WebView webView, BaseActivity activity) {
		this.baseActivity = activity;
		this.webView = webView;
	}

	/** 接收广播的处理函数 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action are only logged, so the WebView is left unchanged.
		if (!"com.lansalix.tong".equals(action)) {
			Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
			return;
		}
		final String notifyParams = intent.getExtras().getString("upPay.Rsp");
		Log.i("test", "接收到广播内容：" + notifyParams);
		
		try {
			// A null or empty payload skips parsing, so nothing is loaded.
			if (!TextUtils.isEmpty(notifyParams)) {
				JSONObject jo = new JSONObject(notifyParams);
				// getString throws JSONException when the key is absent; the catch below only
				// prints it, and no page loads.
				final String orderid = jo.getString("MerchOrderId"); // 订单号
				// The map becomes the page's query data, for example order=A1 for MerchOrderId
				// "A1", appended to the webpayresult path.
				webView.loadUrl(MakeUrl.getWebUrl(Urls.webpayresult, new HashMap<String, Object>() {
					{
						put("order", orderid);
					}
				}));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
