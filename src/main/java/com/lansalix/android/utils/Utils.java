/*
 * Static helpers over the Android context: the ANDROID_ID secure setting, the login token kept in
 * the private "user" preferences file, and the app's versionName. getUserToken and saveUserToken
 * share one file and key, so what one saves is what the other returns.
 */
package com.lansalix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class Utils {
	private static final String PREFS_USER = "user";
	private static final String KEY_TOKEN = "token";

	/**
	 * 设备ID
	 */
	public static String getsDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 已登录用户的token
	 */
	public static String getUserToken(Context context) {
		// Gives an empty string, not null, when no token has been saved.
		return userPrefs(context).getString(KEY_TOKEN, "");
	}

	/**
	 * 保存登录用户的token
	 */
	public static void saveUserToken(Context context, String token) {
		// apply() writes to disk in the background, but getUserToken sees the new value at once.
		userPrefs(context).edit().putString(KEY_TOKEN, token).apply();
	}

	private static SharedPreferences userPrefs(Context context) {
		return context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
	}

	/**
	 * 应用版本名 versionName
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty string then goes to the server as the version parameter in
			// BaseActivity.checkUpdate.
			return "";
		}
	}
}
