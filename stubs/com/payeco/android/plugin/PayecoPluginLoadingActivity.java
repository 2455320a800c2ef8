/*
 * Payeco 支付插件的替身：Payeco 是计费服务，这里不付款，只打印所给的 upPay.Req 并关闭。
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PayecoPluginLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Payeco", "替身，不付款：" + getIntent().getStringExtra("upPay.Req"));
		finish();
	}
}
