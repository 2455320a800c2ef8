/*
 * 支付宝订单辅助类 Result 的替身（没有可用的发布包）：
 * 把服务器给的订单 JSON 按 mode/AlipayOrderInfo 的字段拼成 key="value"，以 & 连接。
 */
package com.alipay.android.msp.demo;

import com.lansalix.android.mode.AlipayOrderInfo;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	public static String getNewOrderInfo(String json) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject jo = new JSONObject(json);
			for (Field field : AlipayOrderInfo.class.getDeclaredFields()) {
				String key = field.getName();
				if (jo.has(key)) {
					sb.append(sb.length() > 0 ? "&" : "").append(key).append("=\"").append(jo.getString(key)).append('"');
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
