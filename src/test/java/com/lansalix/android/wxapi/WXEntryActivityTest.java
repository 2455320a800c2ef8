/*
 * Robolectric tests of WeChat handling: a refresh broadcast must make the app register with the
 * WeChat API, which shows in the WXAPI log, and WXEntryActivity must show what its start intent
 * carries as toasts.
 */
package com.lansalix.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 微信：刷新广播时注册应用，回调 Activity 显示微信的请求与响应 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void start(Intent intent) {
		// setClass points any given intent at WXEntryActivity; setup runs it up to resumed.
		Robolectric.buildActivity(WXEntryActivity.class, intent.setClass(app, WXEntryActivity.class)).setup();
	}

	@Test
	public void refreshBroadcastRegistersTheApp() {
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.equals("registerApp YOUR_WECHAT_APP_ID")));
	}

	@Test
	public void signInAnswerAndRequestAreShown() {
		// Type 1 with openid and code gives two toasts; an intent with only openid adds one, and
		// an empty intent adds none, so the cumulative count stays 3.
		start(new Intent().putExtra("type", 1).putExtra("openid", "o1").putExtra("code", "c1"));
		assertTrue(ShadowToast.showedToast("openid = o1"));
		assertTrue(ShadowToast.showedToast("code = c1"));

		start(new Intent().putExtra("openid", "o2"));
		assertTrue(ShadowToast.showedToast("openid = o2"));
		assertEquals(3, ShadowToast.shownToastCount());

		start(new Intent());
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
