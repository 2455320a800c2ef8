/*
 * 支付宝 SDK PayTask 的替身：支付宝是计费服务，这里不付款。
 * 默认回答未支付（resultStatus 6001）；只有测试自己调用 answerPaid(true) 才回答已支付（9000），
 * 其 result 带回所给的订单串。
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean paid;

	/**
	 * The activity is ignored here; the real PayTask uses it to show Alipay's payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** 仅供测试调用 */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Log.i("PayTask", "替身收到订单：" + orderInfo);
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("result", paid ? orderInfo : "");
		result.put("memo", paid ? "" : "未支付");
		return result;
	}
}
