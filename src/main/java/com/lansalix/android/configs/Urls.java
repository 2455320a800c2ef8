/*
 * Central string constants for server calls. Short endpoint names such as appnotice go to
 * MakeUrl.getAppUrl, web paths such as webpayresult go to MakeUrl.getWebUrl, and downapp is the
 * prefix that Update joins to an apk name.
 */
package com.lansalix.android.configs;

public class Urls {
	// 服务器接口地址
	// 微信
	public final static String wxappid = "YOUR_WECHAT_APP_ID";
	public final static String appbaidu = "baidu";
	public final static String appregid = "regid";
	public final static String appinstall = "install";
	public final static String appupdate = "update";
	public final static String appnotice = "notice";
	public final static String appulevel = "ulevel";
	/**
	 * A numeric value kept as a string.
	 */
	public final static String appchanel = "31001";

	public final static String applaunch = "launch";

	public final static String BASIC_APP_URL = "http://ai.app.example/app/andriod/";
	public final static String BASIC_WEB_URL = "http://ai.app.example/";

	public final static String downapp = "http://static.app.example/";

	/**
	 * Each web path already carries its own app and version query parameters.
	 */
	public final static String webspace = "match/space.html?app=andriod&version=2.5";
	public final static String webprofile = "profile?app=andriod&version=2.5";
	public final static String websearch = "match/search.html?app=andriod&version=2.5";
	public final static String webmessages = "user/messages.html?app=andriod&version=2.5";

	public final static String webpayresult = "pay/show.html?app=andriod&version=2.5";

	// 分类类别
	public final static int URL_OBJ_TYPE_NEWS = 0;

}
