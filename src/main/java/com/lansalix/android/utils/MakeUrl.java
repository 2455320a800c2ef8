/*
 * Builds absolute URLs from a fixed base plus a path type and query parameters; both variants
 * share appendUrl for encoding and then add a channel parameter at the end.
 */
package com.lansalix.android.utils;

import android.net.Uri;
import android.util.Log;

import com.lansalix.android.configs.Urls;

import java.util.Map;

/**
 * webview地址处理
 */
public class MakeUrl {


	/**
	 * 获取带参数的URL
	 * 
	 * @param type      地址类型
	 * @param condition 地址参数
	 */
	public static String getWebUrl(String type, Map<String, Object> condition) {
		String url = "http://web.example/";
		url += type;
		url = appendUrl(url, condition);
		Log.e("WebUrl", url);
		return url+"&_tf="+Urls.appchanel;//加入渠道ID
	}

	/**
	 * 获取带参数的URL
	 *
	 * @param type      地址类型
	 * @param condition 地址参数
	 */
	public static String getAppUrl(String type, Map<String, Object> condition) {
		String url = "https://web.example/app/andriod/";
		url += type;
		Log.e("AppUrl", url);// 参数中有token和设备号，不写入日志
		url = appendUrl(url, condition);
		return url+"&chanel="+Urls.appchanel;//加入渠道ID
	}


	/**
	 * 加入参数
	 */
	private static String appendUrl(String url, Map<String, Object> condition) {
		// Parameters follow the map's iteration order and each value is encoded with Uri.encode;
		// for a base ending in /pay and {a=1, b=x y} the builder yields ?&a=1&b=x%20y, which the
		// replace turns into ?a=1&b=x%20y. A null or empty map returns the URL unchanged.
		if (condition != null && !condition.isEmpty()) {
			final StringBuilder sburl = new StringBuilder(url);
			if (url.indexOf("?") < 0) {
				sburl.append('?');
			}
			for (String key : condition.keySet()) {
				sburl.append('&').append(key).append('=').append(Uri.encode(String.valueOf(condition.get(key))));
			}
			url = sburl.toString().replace("?&", "?");
		}
		return url;
	}

}
