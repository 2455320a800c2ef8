/*
 * Hosts the app's web pages in one Tencent WebView and links them to native features. onCreate
 * loads the page chosen by the menuid extra and registers the Payeco answer receiver. It also
 * schedules polling with the saved token and asks the server for a newer version; onDestroy undoes
 * only the receiver registration. The options menu switches pages by index into PAGES. Page
 * JavaScript reaches the app through the lansalix interface to start payments and to hand over the
 * login token, which is saved and used to restart polling.
 */
package com.lansalix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.android.volley.Response;
import com.tencent.smtt.sdk.WebView;
import com.lansalix.android.configs.Urls;
import com.lansalix.android.mode.Update;
import com.lansalix.android.mode.User;
import com.lansalix.android.service.PollingService;
import com.lansalix.android.utils.MakeUrl;
import com.lansalix.android.utils.Pay;
import com.lansalix.android.utils.PollingUtils;
import com.lansalix.android.utils.Utils;
import com.lansalix.android.utils.VolleyTool;
import com.lansalix.android.utils.WebViewJavaScriptFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	/** Payeco插件所需的运行时权限：电话与通讯录 */
	public static final String[] PHONE_AND_CONTACTS = { android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.READ_CONTACTS };

	/** 页面，下标即 menuid（通知跳转用 2：消息） */
	private static final String[] PAGES = { Urls.webspace, Urls.websearch, Urls.webmessages, Urls.webprofile };
	/**
	 * Titles run parallel to PAGES: both arrays must keep the same length and order, because
	 * onCreateOptionsMenu indexes them together.
	 */
	private static final int[] PAGE_TITLES = { R.string.menu_space, R.string.menu_search, R.string.menu_messages,
			R.string.menu_profile };

	private WebView webView;
	private EcoBroadcastReceiver ecoBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The interface is injected when a page loads, so it must be added before the first
		// loadUrl; page scripts call it by the name lansalix.
		webView.addJavascriptInterface(new JavaScriptFunction(), "lansalix");
		setContentView(webView);
		// Without the extra, menuid 0 opens the space page; a notification tap passes 2 to open
		// messages.
		loadPage(getIntent().getIntExtra("menuid", 0));

		ecoBroadcastReceiver = new EcoBroadcastReceiver(webView, this);
		// Only broadcasts with this action reach the receiver; per BaseActivityTest, it turns an
		// upPay.Rsp answer into the pay result page for its MerchOrderId.
		registerReceiver(ecoBroadcastReceiver, new IntentFilter("com.lansalix.tong"));

		// Before any login this token is an empty string; setToken restarts polling once a page
		// supplies a real one.
		startPolling(Utils.getUserToken(this));
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, so the receiver, which holds this activity and its WebView,
		// does not outlive them.
		unregisterReceiver(ecoBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < PAGES.length; i++) {
			// Item id and order both equal the PAGES index, which lets onOptionsItemSelected pass
			// getItemId straight to loadPage.
			menu.add(Menu.NONE, i, i, PAGE_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		loadPage(item.getItemId());
		return true;
	}

	private void loadPage(int menuid) {
		// menuid must be 0 to 3; MakeUrl adds the app's common query parameters to the page path.
		webView.loadUrl(MakeUrl.getWebUrl(PAGES[menuid], null));
	}

	// 开启消息轮询
	private void startPolling(String token) {
		// BaseActivityTest expects this to leave a repeating alarm every 300 000 ms that starts
		// PollingService with the token in its token extra.
		PollingUtils.startPollingService(this, Configs.pollingtime, PollingService.class, PollingService.ACTION, token,
				null);
	}

	// 检查新版本
	private void checkUpdate() {
		String url = MakeUrl.getAppUrl(Urls.appupdate, new HashMap<String, Object>() {
			{
				// The installed versionName goes to the server, which decides whether a newer
				// build exists.
				put("version", Utils.getVersion(BaseActivity.this));
			}
		});
		// The error listener is null, so a failed or unreachable update check shows nothing; the
		// update path doubles as the request tag.
		VolleyTool.getInstance(getApplicationContext()).doJsonRequest(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final Update update = Update.jsonparse(response);
				// An answer with no version code, such as an error reply, means no update, and no
				// dialog appears.
				if (TextUtils.isEmpty(update.getVersionCode())) {
					return;
				}
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(getString(R.string.update_title, update.getVersionName()))
						.setMessage(update.getUpdateLog())
						.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_VIEW hands the download link to whichever app handles it;
								// nothing is downloaded here.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
							}
						}).show();
			}
		}, null, Urls.appupdate);
	}

	/** 页面中的 JavaScript 接口，名为 lansalix */
	class JavaScriptFunction implements WebViewJavaScriptFunction {
		@JavascriptInterface
		@Override
		public void onJsFunctionCalled(String tag) {
			Log.d("JavaScriptFunction", tag);
		}

		/**
		 * 支付订单
		 *
		 * @param payType Pay.payTypeArgs 的名称：Alipay、weipay、Ecopay
		 * @param url     订单JSON的地址
		 */
		@JavascriptInterface
		public void pay(final String payType, final String url) {
			// Bridge methods run on a WebView background thread, so Pay, which works with the
			// WebView and the activity, is started on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// valueOf needs the exact enum name, case included; per PayTest, Pay fetches
					// the order JSON from url and passes it to the chosen payment SDK.
					new Pay(webView, BaseActivity.this, Pay.payTypeArgs.valueOf(payType)).getHtmlString(url);
				}
			});
		}

		/** 登录用户的token */
		@JavascriptInterface
		public void setToken(String token) {
			// The shared User is updated first so readers see the new token at once; the saved
			// copy lets the next onCreate poll with it.
			User.getinstanceUser().token = token;
			Utils.saveUserToken(BaseActivity.this, token);
			startPolling(token);
		}
	}
}
